/*
 * Tracks LoginActivity's local device search and moves on once both it and a device request have
 * finished. onSearchReset raises searchSuspended, and onDeviceFound only logs. The next
 * onDevicesUpdated, and only while that flag is up, records localSearchDone and whether any device
 * was found, then lowers the flag. Whenever requestDeviceDone and localSearchDone are both true,
 * jumpToNext runs.
 */
package com.cyvolio.timealbum.ui.account;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.router.searcher.DeviceInfoBase;
import com.cyvolio.timealbum.ui.localdevicesearch.LocalSearchDeviceModule;

import java.util.List;

class LoginSearchCallback implements LocalSearchDeviceModule.SearchCallback {
	LoginActivity activity;
	
	LoginSearchCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSearchReset() {
		XLLog.d(activity.TAG, "SearchDeviceCallback.....onPreSearch.........isLocalSearchStart");
		activity.searchSuspended = true;
	}

	@Override
	public void onDeviceFound(DeviceInfoBase deviceInfo) {
		XLLog.e(activity.TAG, "SearchDeviceCallback.....onSearchSingleDevice..........");
	}

	@Override
	public void onDevicesUpdated(List<DeviceInfoBase> searchedDevice) {
		XLLog.d(activity.TAG, "SearchDeviceCallback.....onSearchDeviceEnd , isLocalSearchStart : "
				+ activity.searchSuspended);
		if (activity.searchSuspended) {
			activity.localSearchDone = true;
			// A null or empty list sets noLocalSearchDevice to true, while a list of two devices
			// sets it to false.
			activity.noLocalSearchDevice = searchedDevice != null && searchedDevice.size() > 0 ? false : true;
			activity.searchSuspended = false;
			XLLog.d(activity.TAG,
					"SearchDeviceCallback.....onSearchDeviceEnd , noLocalSearchDevice : " + activity.noLocalSearchDevice
							+ " , XLSearchResult size : " + (searchedDevice != null ? searchedDevice.size() : -1));
			XLLog.d(activity.TAG, "SearchDeviceCallback.....onSearchDeviceEnd isRequestDeviceDone : "
					+ activity.requestDeviceDone + " , isLocalSearchDone : " + activity.localSearchDone);
		}

		if (activity.requestDeviceDone && activity.localSearchDone) {
			activity.jumpToNext();
			// Both flags are cleared after the jump, so a later update cannot pass this check
			// again until both are set once more.
			activity.requestDeviceDone = false;
			activity.localSearchDone = false;
		}
	}
}
