/*
 * Keeps a map from each download URL to the ref string recorded with it. The map is saved as Gson
 * JSON under key "WebSiteStatics" in the "SharePreference" preferences and loaded back from there.
 * uploadData looks up the ref for a URL, sends the stat event for that URL, ref and error code,
 * and then drops the entry. initStatisData should run before the map is used, and
 * storeStatisDataToFile should run after changes so they survive a restart.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperVar;

import java.util.HashMap;

public class TaskStatisManager
{
	private static TaskStatisManager instance = new TaskStatisManager();
	public static TaskStatisManager getInstance(){
		return instance;
	}
	/**
	 * Static and shared by all callers. initStatisData may swap in a new map object, so other code
	 * should not hold the old reference.
	 */
	private static HashMap<String, String> mWebSiteMap = new HashMap<String, String> ();
	private TaskStatisManager(){};
	public void initStatisData(Context context){
		try{
			SharedPreferences settings = context.getSharedPreferences("SharePreference", Context.MODE_PRIVATE);
			String str = settings.getString("WebSiteStatics", "");
			// An empty or missing preference leaves the current in-memory map untouched.
			if (!TextUtils.isEmpty(str)){
				Gson gson = new Gson();
				CreateTaskStatis webStatis = gson.fromJson(str, CreateTaskStatis.class);
				if (null != webStatis && null != webStatis.statismap) {
					// The map is replaced only when the JSON parses to an object whose map is not
					// null; otherwise the existing entries are kept.
					mWebSiteMap = webStatis.statismap;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void storeStatisDataToFile(Context context){
		try{
			SharedPreferences settings = context.getSharedPreferences("SharePreference", Context.MODE_PRIVATE);
			CreateTaskStatis staticInfo = new CreateTaskStatis();
			staticInfo.statismap = mWebSiteMap;
			Gson gson = new Gson();
			String staticStr = gson.toJson(staticInfo);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("WebSiteStatics", staticStr);
			// commit writes synchronously and blocks the calling thread until the preference is
			// stored.
			editor.commit();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Does nothing for URLs that have no recorded ref or an empty one, so only URLs added through
	 * insertData are reported.
	 */
	public  void uploadData(String downloadUrl,int errorcode){
		if (null == mWebSiteMap || TextUtils.isEmpty(downloadUrl)) {
			return;
		}
		String ref = mWebSiteMap.get(downloadUrl);
		if (!TextUtils.isEmpty(ref)) {
			uploadData(downloadUrl,ref,errorcode);
		}
	}
	
	public void uploadData(String downloadUrl,String ref,int errorcode){
		if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(ref)) {
			return;
		}
		StatHelperVar.statTaskManagerInValidDownloadUrl(downloadUrl, ref, errorcode).onEvent();
		// Dropping the entry after the event means a second call for the same URL finds no ref and
		// sends nothing until insertData adds it again.
		removeData(downloadUrl);
	}
	
	public String getRefByDownloadUrl(String downloadUrl){
		if (null != mWebSiteMap && !TextUtils.isEmpty(downloadUrl)) {
			return mWebSiteMap.get(downloadUrl);
		} else {
			return null;
		}
	}
	
	public void insertData(String downloadUrl,String ref){
		// Empty URLs or refs are ignored, so the map never holds an empty key or value from this
		// path.
		if (null != mWebSiteMap && !TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(ref)) {
			mWebSiteMap.put(downloadUrl, ref);
		}
	}
	
	public void removeData(String downloadUrl){
		if (null != mWebSiteMap && !TextUtils.isEmpty(downloadUrl)) {
			mWebSiteMap.remove(downloadUrl);
		}
	}
}
