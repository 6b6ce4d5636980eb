/*
 * Runs a search for devices on the local network. Three named searchers share one timeout, and the
 * devices they report are gathered and broadcast over EventBus. A single instance is built on the
 * first getInstance call and registers itself on the default bus. startSearch refuses while a
 * search is running or when the network is missing or mobile; otherwise it clamps the timeout,
 * sets the searching flag, starts every searcher through the dispatcher and posts a delayed end
 * task on the main thread. Devices arriving as SearchInstanceEvent are de-duplicated by device id,
 * and notifySearchEnd clears the flag and posts a copy of the list.
 */
package com.cyvolio.timealbum.dev.router.searcher;

import android.os.Handler;
import android.os.Looper;

import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.BaseDevice;
import com.cyvolio.timealbum.event.search.DeviceFoundEvent;
import com.cyvolio.timealbum.event.search.DeviceListEvent;
import com.cyvolio.timealbum.event.search.SearchInstanceEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceSearchManager {

	/**
	 * Milliseconds, never below MIN_TIMEOUT once set by setTimeout; read both by the dispatcher
	 * and by scheduleSearchEnd.
	 */
	private int timeout;
	public static final int MIN_TIMEOUT = 1000/*ms*/;
	private boolean searching;
	/**
	 * Keyed by the exact names used in startAllSearches; the map is filled once in init.
	 */
	private Map<String, Searcher> searchers;
	private SearchDispatcher dispatcher;
	private List<BaseDevice> foundDevices;
	static final String TAG = DeviceSearchManager.class.getSimpleName();

	public class SearchDispatcher {
		public SearchDispatcher() {
		}

		public void dispatchSearch(String searcherName, int timeout) {
			// The name must be a key put in init; any other name gets null here and the call
			// throws NullPointerException.
			searchers.get(searcherName).search(timeout);
		}

		public void startAllSearches() {
			dispatchSearch("SingleSearch", timeout);
			dispatchSearch("SSDPSearch", timeout);
            dispatchSearch("DeviceInfoSearch", timeout);
        }
	}

	private void init() {
		searchers = new HashMap<String,  Searcher>();
		searchers.put("SSDPSearch",new SSDPSearch());
		searchers.put("SingleSearch", new SingleSearch());
        searchers.put("DeviceInfoSearch", new DeviceInfoSearch());
        dispatcher = new SearchDispatcher();
		foundDevices = new ArrayList<BaseDevice>();
		
		// The guard keeps a second register call from being made for the same instance.
		if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
		}
	}
	
	private DeviceSearchManager() {
		init();
	}
	
	/**
	 * The holder class is loaded only when getInstance first touches INSTANCE, so construction is
	 * lazy and the JVM's class initialization makes it happen once.
	 */
	private static class InstanceHolder {
		private static final DeviceSearchManager INSTANCE = new DeviceSearchManager();
	}
	
	public static DeviceSearchManager getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	public boolean isSearching() {
		return searching;
	}

	public boolean startSearch(int timeout) {
		if(isSearching()) {
			XLLog.info(TAG, "上次搜索还没结束，返回");
			return false;
		} else if(!isNetworkUsable()) {
            XLLog.info(TAG, "当前没有网络或者是移动网络，返回");
            notifySearchEnd();
			return false;
		}

		// The timeout must be set before the searchers start and before the end task is scheduled,
		// because both read the field; the flag is set first so a second call during the search
		// returns false.
		setTimeout(timeout);
		setSearching(true);
		startSearchers();
		scheduleSearchEnd();
		return true;
	}

	private boolean isNetworkUsable() {
		boolean usable = true;
		if(!NetworkUtil.isNetworkAvailable(TimeAlbumApplication.getInstance())) {
			usable= false;
			XLLog.info(TAG, "当前没有网络，返回");
		} else if(NetworkUtil.isMobileNetwork(TimeAlbumApplication.getInstance())) {
			usable = false;
            XLLog.info(TAG, "当前是移动网络，返回");
        }
		return usable;
	}
	
	private void setTimeout(int timeout) {
		// For example, 300 becomes 1000 and 5000 stays 5000.
		this.timeout = timeout < MIN_TIMEOUT ? MIN_TIMEOUT: timeout;
	}

	private void setSearching(boolean searching) {
        this.searching = searching;
    }

	private void scheduleSearchEnd() {
		XLLog.info(TAG, "checkSearchEnd enter");
		Handler handler = new Handler(Looper.getMainLooper());
		// The end task runs on the main thread after the clamped timeout, whichever thread called
		// startSearch.
		handler.postDelayed(new SearchEndTask(this), timeout);
	}

	final void clearDevices() {
		foundDevices.clear();
	}

	private void startSearchers() {
		XLLog.info(TAG, "开始搜索近场，总的入口 timeout = " + timeout);
		dispatcher.startAllSearches();
	}
	
	final void notifySearchEnd() {
		XLLog.info(TAG, "近场搜索时间已到或者没有wifi，结束! ");
		setSearching(false);

		// A copy is posted, so later clearDevices or onEvent additions do not change the list that
		// subscribers received.
		List<BaseDevice> searchedDevices = new ArrayList<BaseDevice>(foundDevices);
		EventBus.getDefault().post(new DeviceListEvent(searchedDevices));
	}

	public static class SearchedDevice extends BaseDevice {

		 private String deviceId = "";
		 private String mac = "";
		 private String name = "";
		 private boolean online = true;
		 private String version = "";
		 private String  extra = "";

		 /**
		  * Null arguments become empty strings; id and MAC are upper-cased here, but setMac and
		  * setName store values exactly as given.
		  */
		 public SearchedDevice(String deviceId, String name, String mac) {
			 this.deviceId = deviceId != null ? deviceId.toUpperCase() : "";
			this.name = name != null ? name : "";
			this.mac = mac != null ? mac.toUpperCase() : "";
		}

		 @Override
		 public void setOnline(boolean online) {
			 this.online = online;
		 }


		 @Override
		 public String getDeviceId() {
			 return deviceId;
		 }
		 
		 @Override
		 public boolean isOnline() {
			 return online;
		 }

		 @Override
		 public String getMac() {
			 return mac;
		 }

		@Override
		public void setMac(String mac) {
			this.mac = mac;
		}

		 @Override
		 public String getName() {
			 return name;
		 }

		@Override
		public void setName(String name) {
			this.name = name;
		}

		 @Override
		 public String getVersion() {
			 return version;
		 }

		@Override
		public byte[] getThumbnail() {
			return null;
		}

		 @Override
		public boolean writeData(byte[] data, int offset, int length) {
			return false;
		}

		@Override
		public String getExtra() {
			return extra;
		}
	}
	
	/**
	 * EventBus calls this by method name for each posted SearchInstanceEvent while the instance is
	 * registered; each stored device must return a non-null id for the equals check.
	 */
	public void onEvent(SearchInstanceEvent event) {//recv device
		boolean add = true;
		synchronized (DeviceSearchManager.this) {
			// skip devices already reported by another searcher
			for (BaseDevice d : foundDevices) {
				if (d.getDeviceId().equals(event.getDeviceId())){
					add = false;
					break;
				}
			}
			if (add) {
				BaseDevice device = event.getDevice();
				foundDevices.add(device);
				XLLog.info(TAG, "SearchInstanceEvent 找到了近场设备 deviceid =  "+ event.getDeviceId());
				// Only a device whose id is new for this list is rebroadcast, so a device reported
				// by several searchers produces a single DeviceFoundEvent.
				EventBus.getDefault().post(new DeviceFoundEvent(device));
			}
		}
	}

	public static BaseDevice createDevice(String bindId, String name,
			String mac) {
		return new SearchedDevice(bindId, name, mac);
	}

}
