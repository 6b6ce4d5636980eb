/*
 * Keeps named device searchers in a static registry and runs LAN searches through XZBLanSearcher.
 * search clears the found devices and sets searching, then hands results to
 * RouterSearchResultHandler and DeviceSearchResultDispatcher, both given this searcher. While
 * searching, addCallback queues callbacks; otherwise it answers at once with the current device
 * list.
 */
package com.cyvolio.timealbum.helper;

import com.cyvolio.timealbum.dev.DeviceChannel;
import com.cyvolio.timealbum.dev.router.searcher.XZBLanSearcher;

import java.util.LinkedList;
import java.util.List;

public class XLDeviceSearcher {
	static {
	    TAG = XLDeviceSearcher.class.getName();
    }
	
	/**
	 * Each constructed searcher adds itself here, so findByKey can reach every one created.
	 */
	private static List<XLDeviceSearcher> searchers = new LinkedList<>();
	
	public static XLDeviceSearcher findByKey(String key) {
		if (key == null || key.isEmpty()) {
			return null;
		}
		
		for (XLDeviceSearcher it : searchers) {
			// Keys match ignoring case, and the first match in creation order wins.
			if (key.compareToIgnoreCase(it.key) == 0) {
				return it;
			}
		}
		return null;
	}
	
	/**
	 * Always builds a new searcher, even if one with this key exists; getDefault calls findByKey
	 * first to reuse one.
	 */
	public static XLDeviceSearcher create(String key) {
		return new XLDeviceSearcher(key);
	}
	
	public static XLDeviceSearcher getDefault() {
		String DEFAULT_SEARCHER_KEY = "DEFAULT_SEARCHER_129JDF9J2983U45WJFSKLF";
		XLDeviceSearcher searcher = findByKey(DEFAULT_SEARCHER_KEY);
		if (searcher == null) {
			searcher = create(DEFAULT_SEARCHER_KEY);
		}
		return searcher;
	}
	
	public interface SearchCallback {
		void onDevicesFound(List<DeviceChannel> devices);
	}
	
	private XLDeviceSearcher(String key) {
		this.key = key;
		searchers.add(this);
	}


	private String key = "";
	static String TAG;
	boolean searching = false; 
	
	public boolean isSearching() {
		return searching;
	}
	
	List<DeviceChannel> devices = new LinkedList<>();
	List<SearchCallback> callbacks = new LinkedList<>();
	
	public boolean addCallback(SearchCallback callback) {
		if (callback == null) {
			return false;
		}
		if (isSearching()) {
			callbacks.add(callback);
		} else {
			// When no search is running, the callback runs at once on the calling thread with the
			// live devices list, not a copy.
			callback.onDevicesFound(devices);
		}
		return true;
	}
	
	public boolean copyDevices(List<DeviceChannel> container) {
		// Refuses while searching so a partly filled list is not copied.
		if (container == null || isSearching()) {
			return false;
		}
		container.addAll(devices);
		return true;
	}

	/**
	 * Devices are cleared and the flag set before the search starts, so callers see an empty,
	 * in-progress state straight away; the timeout goes unchanged to XZBLanSearcher.
	 */
	public void search(int timeout) {
		devices.clear();
		searching = true;
		DeviceSearchResultDispatcher dispatcher = new DeviceSearchResultDispatcher(this);
		searchWithCallback(timeout, dispatcher);
	}

	private void searchWithCallback(int timeout, SearchCallback callback) {
		RouterSearchResultHandler task = new RouterSearchResultHandler(this, callback);
		XZBLanSearcher.getInstance().startSearchWithCallback(timeout, task);
	}
	
}
