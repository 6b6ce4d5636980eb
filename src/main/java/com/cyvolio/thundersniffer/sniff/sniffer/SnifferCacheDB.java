/*
 * Lazily creates one shared wrapper around a CacheDatabase built from the application context.
 * Page-cache queries, stores, removals and clears are passed to it while holding the wrapper's own
 * lock, so only one of these calls runs at a time.
 */
package com.cyvolio.thundersniffer.sniff.sniffer;

import android.content.Context;

class SnifferCacheDB {
	private static SnifferCacheDB instance = null;
	CacheDatabase cacheDb;

	/**
	 * Synchronized so that two first callers cannot both build an instance; the context is read
	 * only on the first call and ignored afterwards.
	 */
	public static synchronized SnifferCacheDB getInstance(Context context) {
		if(instance == null) {
			instance = new SnifferCacheDB();
			instance.cacheDb = new CacheDatabase(context.getApplicationContext());
		}
		
		return instance;
	}
	
	private SnifferCacheDB() {
		
	}
	
	public boolean queryPageCache(String url, QuerySniffingPageCacheCallback callback) {
		synchronized(this) {
			return cacheDb.queryPageCache(url, callback);
		}
	}
	
	public boolean storePageCache(String url, String body, int resultCode, long extra) {
		synchronized(this) {
			return cacheDb.storePageCache(url, body, resultCode, extra);
		}
	}
	
	public void removePage(String pageUrl) {
		synchronized(this) {
			cacheDb.removePage(pageUrl);
		}
	}
	
	public void clear() {
		synchronized(this) {
			cacheDb.clear();
		}
	}
	
	public interface QuerySniffingPageCacheCallback {
		public void onQuerySniffingPageCacheCallback(String url, boolean cached, int resultCode, String body);
	}
}
