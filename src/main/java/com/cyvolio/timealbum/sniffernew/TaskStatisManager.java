/*
 * Keeps one process-wide map from download URL to the site it was sniffed on, so a later report
 * for that URL can include its source. insertData records a pair, uploadData reports it through
 * ItemCountStat and drops it, and initStatisData and storeStatisDataToFile load and save the map
 * as JSON under the "WebSiteStatics" key of the "SharePreference" preferences. Changes stay in
 * memory until storeStatisDataToFile is called.
 */
package com.cyvolio.timealbum.sniffernew;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyvolio.timealbum.tools.stat_helper.ItemCountStat;

import java.util.HashMap;

public class TaskStatisManager {

    /**
     * Eagerly created singleton; the map is also static, so every caller shares one map.
     */
    private static  TaskStatisManager instance = new TaskStatisManager();
    private TaskStatisManager (){};

    /**
     * 下载链接到来源站点的映射
     */
    private static HashMap<String, String> mWebSiteMap = new HashMap<String, String>();

    public static TaskStatisManager getInstance() {
        return instance;
    }

    /**
     * Replaces the map object instead of merging, so pairs inserted before this call are lost. A
     * missing, empty or unparsable stored value leaves the current map in place.
     */
    public void initStatisData(Context context) {
        try {
            String jsonStr = context.getSharedPreferences("SharePreference", Context.MODE_PRIVATE).getString(
                    "WebSiteStatics", "");
            if (!(TextUtils.isEmpty(jsonStr))) {
                Gson gson = new Gson();
                CreateTaskStatis statis = gson.fromJson(jsonStr, CreateTaskStatis.class);
                if (statis != null) {
                    if (statis.statismap != null) {
                        mWebSiteMap = statis.statismap;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the whole current map, removals included, over the previous stored value; commit()
     * saves synchronously.
     */
    public void storeStatisDataToFile(Context context) {

        try {
            SharedPreferences sp = context.getSharedPreferences("SharePreference", Context.MODE_PRIVATE);
            CreateTaskStatis statis = new CreateTaskStatis();
            statis.statismap = mWebSiteMap;
            Gson gson = new Gson();
            String jsonStr = gson.toJson(statis);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("WebSiteStatics", jsonStr);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports only URLs that have a recorded non-empty site, calling the overload below with the
     * URL first and the site second.
     */
    public void uploadData(String downloadUrl,int result) {
        if (mWebSiteMap != null) {
            if (!TextUtils.isEmpty(downloadUrl)) {
                String preRefererStatis = mWebSiteMap.get(downloadUrl);
                if(!(TextUtils.isEmpty(preRefererStatis))){
                    uploadData(downloadUrl,preRefererStatis,result);
                }
            }
        }
    }

    /**
     * Both values must be non-empty. The first argument is also the map key removed after
     * reporting, so a URL is reported once per insert: insertData(u, s) then uploadData(u, 0)
     * reports (u, s, 0), and a second uploadData(u, 0) finds no site and reports nothing.
     */
    public void uploadData(String preRefererStatis,String refer,int result) {
        if(TextUtils.isEmpty(preRefererStatis)){
            return;
        }
        if(TextUtils.isEmpty(refer)){
            return;
        }
        ItemCountStat.create(preRefererStatis, refer,result).onEvent();
        removeData(preRefererStatis);
    }

    /**
     * Returns null for an empty URL or for one with no recorded site.
     */
    public String getRefByDownloadUrl(String downloadUrl){
        if (mWebSiteMap != null && !TextUtils.isEmpty(downloadUrl)) {
          return mWebSiteMap.get(downloadUrl);
        }
        return null;
    }

    /**
     * An empty URL or site is ignored, and an existing URL's site is overwritten.
     */
    public void insertData(String downloadUrl,String preRefererStatis) {
        if (mWebSiteMap != null) {
            if(!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(preRefererStatis)) {
                mWebSiteMap.put(downloadUrl,preRefererStatis);
            }
        }
    }

    public void removeData(String downloadUrl) {
        if (mWebSiteMap != null) {
            if(!TextUtils.isEmpty(downloadUrl)) {
                mWebSiteMap.remove(downloadUrl);
            }
        }
    }
}
