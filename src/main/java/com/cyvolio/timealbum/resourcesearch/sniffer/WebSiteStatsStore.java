/*
 * Keeps a map from a thread ID to a URL ID, persisted as JSON in shared preferences, and uses it
 * to send a download-task invalid-URL stat event for a thread. Entries are added with putStat,
 * restored with load and written back with save. Reporting an entry removes it from the map, so
 * save must run afterward for the removal to persist. The map is static, so every caller of the
 * singleton shares it.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;

import java.util.HashMap;

public class WebSiteStatsStore {
    static private WebSiteStatsStore instance = new WebSiteStatsStore();
    static private HashMap<String, String> websiteStats = new HashMap<String, String>();

    static public WebSiteStatsStore getInstance() {
	return instance;
    }

    private WebSiteStatsStore() {
    }

    /**
     * Replaces the map only when the stored JSON parses and holds a non-null map; otherwise the
     * entries already in memory stay. Any exception is printed and swallowed.
     */
    public void load(Context ctx) {
	try {
	    SharedPreferences sharepreference = ctx.getSharedPreferences("SharePreference", Context.MODE_PRIVATE);
	    String json = sharepreference.getString("WebSiteStatics", "");
	    if (!TextUtils.isEmpty(json)) {
		Gson gson = new Gson();
		CreateTaskStatis tempStatis = gson.fromJson(json, CreateTaskStatis.class);
		if (null != tempStatis) {
		    if (null != tempStatis.statismap) {
			websiteStats = tempStatis.statismap;
		    }
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Writes the whole map, replacing the stored value; commit writes synchronously.
     */
    public void save(Context ctx) {
	try {
	    SharedPreferences sharepreference = ctx.getSharedPreferences("SharePreference", Context.MODE_PRIVATE);

	    CreateTaskStatis saveStatis = new CreateTaskStatis();
	    saveStatis.statismap = websiteStats;
	    Gson gson = new Gson();
	    String json = gson.toJson(saveStatis);

	    SharedPreferences.Editor edit = sharepreference.edit();
	    edit.putString("WebSiteStatics", json);
	    edit.commit();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Looks up the URL ID for the thread and reports only when one exists; an empty or unknown
     * thread ID does nothing.
     */
    public void reportByKey(String threadID, int iReason) {
	if (null == websiteStats || TextUtils.isEmpty(threadID)) {
	    return;
	} else {
	    String urlID = websiteStats.get(threadID);
	    if (!TextUtils.isEmpty(urlID)) {
		reportStat(threadID, urlID, iReason);
	    } else {
		return;
	    }
	}
    }

    public void reportStat(String threadID, String urlID, int iReason) {
	if (TextUtils.isEmpty(threadID) || TextUtils.isEmpty(urlID)) {
	    return;
	}

	StatEvents.downloadTaskInvalidUrlEvent(threadID, urlID, iReason).onEvent();
	removeStat(threadID);
    }

    public String getStat(String threadID) {
	String urlID = null;

	if (null != websiteStats && !TextUtils.isEmpty(threadID)) {
	    urlID = websiteStats.get(threadID);
	}

	return urlID;
    }

    public void putStat(String threadID, String url) {
	if (null == websiteStats || TextUtils.isEmpty(threadID) || TextUtils.isEmpty(url)) {
	    return;
	}

	websiteStats.put(threadID, url);
    }

    public void removeStat(String threadID) {
	if (null == websiteStats || TextUtils.isEmpty(threadID)) {
	    return;
	}

	websiteStats.remove(threadID);
    }
}
