/*
 * Lazily creates one shared wrapper around a CacheDatabase built from the application context. vod
 * result saves and cache queries are passed to it, each under the wrapper's lock so that they
 * never overlap.
 */
package com.cyvolio.thundersniffer.vod;

import android.content.Context;
import android.os.Bundle;

class SnifferVodCacheDB {
	private static SnifferVodCacheDB instance = null;
	CacheDatabase cacheDb;

	/**
	 * The context is used only on the first call; later calls may pass any context, even null, and
	 * get the existing instance.
	 */
	public static SnifferVodCacheDB getInstance(Context context) {
		if(instance == null) {
			instance = new SnifferVodCacheDB();
			instance.cacheDb = new CacheDatabase(context.getApplicationContext());
		}
		
		return instance;
	}
	
	private SnifferVodCacheDB() {
		
	}
	
	public boolean saveVodResult(String url, boolean supported) {
		synchronized(this) {
			return cacheDb.saveVodResult(url, supported);
		}
	}
	
	public boolean queryVodInfoCache(String url, QueryVodInfoCacheCallback callback) {
		synchronized(this) {
			return cacheDb.queryVodInfoCache(url, callback);
		}
	}
	
	public interface QueryVodInfoCacheCallback {
		public void onQueryVodInfoCacheCallback(String url, boolean cached, int resultCode, long extra, Bundle data);
	}
}
