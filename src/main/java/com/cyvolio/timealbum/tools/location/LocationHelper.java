/*
 * Process-wide singleton around the Baidu LocationClient that passes each received fix to every
 * registered ILocationListener. The setters only store options. They take effect on the next start
 * call, which rebuilds a LocationClientOption from them and then either starts the client or, if
 * it is already running, requests a fresh fix. stop removes one listener and stops the client only
 * when none remain, so several callers share one client.
 */
package com.cyvolio.timealbum.tools.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.cyvolio.timealbum.TimeAlbumApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 对Location SDK的封装
 */
public class LocationHelper {

	public static final String CoorType_GCJ02 = "gcj02";
	public static final String CoorType_BD09LL = "bd09ll";
	public static final String CoorType_BD09 = "bd09";

	/**
	 * Holder idiom: the instance is built on the first getInstance call, and class initialization
	 * makes that construction thread-safe.
	 */
	private static class LocationHelperHolder {
		private static final LocationHelper INSTANCE = new LocationHelper();
	}

	private List<ILocationListener> locationListeners = new ArrayList<ILocationListener>();
	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	private int spanTime = 900;

	private boolean isNeedAddress = false;
	private LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private boolean isUseGps = false;
	private boolean isAutoUseGps = true;
	private String curCoorType = CoorType_GCJ02;

	public static final LocationHelper getInstance() {
		return LocationHelperHolder.INSTANCE;
	}

	private LocationHelper() {
		// The application instance must already exist when getInstance is first called.
		Context ctx = TimeAlbumApplication.getInstance().getContext();
		mLocationClient = new LocationClient(ctx);
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
	}

	public void start(ILocationListener listener) {
		addLocationListener(listener);
		// Options are reapplied on every start, so setter changes made since the last start take
		// effect.
		initLocation();

		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		} else {
			// A running client is asked for an immediate update instead of being restarted.
			mLocationClient.requestLocation();
		}
	}

	public void stop(ILocationListener listener) {
		removeLocationListener(listener);
		// The client stops only when the listener list is empty, so stopping with a listener that
		// was never added still stops it if no others remain.
		if (mLocationClient.isStarted() && locationListeners.isEmpty()) {
			mLocationClient.stop();
		}
	}

	/**
	 * 设置是否需要地址信息，默认不需要
	 */
	public void setIsNeedAddress(boolean isNeed) {
		isNeedAddress = isNeed;
	}

	/**
	 * 设置定位的模式，默认为高精度模式
	 */
	public void setLocationMode(LocationClientOption.LocationMode mode) {
		if (mode != null)
			locationMode = mode;
	}

	/**
	 * 设置坐标类型
	 * 
	 * @param coorType
	 *            支持的坐标类型是：gcj02、bd09ll和bd09
	 */
	public void setCoorType(String coorType) {
		// A null or unsupported value is ignored and the previous type is kept, gcj02 by default.
		if (coorType != null && (coorType.equals(CoorType_GCJ02) || coorType.equals(CoorType_BD09LL)
				|| coorType.equals(CoorType_BD09))) {
			curCoorType = coorType;
		}
	}

	/**
	 * 设置发起定位请求的间隔，int类型，单位ms如果设置为0，则代表单次定位，即仅定位一次
	 */
	public void setScanSpan(int time) {
		spanTime = time;
	}

	/**
	 * 设置是否使用gps
	 */
	public void setUseGps(boolean isNeed) {
		isUseGps = isNeed;
	}

	/**
	 * 设置是否根据系统GPS开关自动决定是否使用gps
	 */
	public void setAutoUseGps(boolean isAuto) {
		isAutoUseGps = isAuto;
	}

	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(locationMode);
		option.setCoorType(curCoorType);
		option.setScanSpan(spanTime);
		// Auto mode takes precedence: GPS follows the system GPS provider setting at start time,
		// and setUseGps matters only after setAutoUseGps(false).
		if (isAutoUseGps) {
			option.setOpenGps(LocationUtil.isOpenGps());
		} else {
			option.setOpenGps(isUseGps);
		}
		option.setIsNeedAddress(isNeedAddress);
		mLocationClient.setLocOption(option);
	}

	/**
	 * 位置Listener
	 */
	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// A copy is iterated so a listener can add or remove listeners, e.g. call stop,
				// from its callback without a ConcurrentModificationException.
				List<ILocationListener> tempListeners = new ArrayList<ILocationListener>();
				tempListeners.addAll(locationListeners);
				for (ILocationListener lis : tempListeners) {
					lis.onReceiveLocation(location);
				}
			}
		}
	}
	
	public interface ILocationListener{
		void onReceiveLocation(BDLocation location);
	}

	public void addLocationListener(ILocationListener listener) {
		// Null and duplicate listeners are ignored, so registering twice still gives one callback
		// per fix.
		if (null != listener && !locationListeners.contains(listener)) {
			locationListeners.add(listener);
		}
	}

	public void removeLocationListener(ILocationListener listener) {
		if (null != listener) {
			locationListeners.remove(listener);
		}
	}

}
