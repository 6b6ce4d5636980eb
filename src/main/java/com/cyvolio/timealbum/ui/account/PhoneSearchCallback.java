/*
 * Tracks PhoneLoginActivity's local device search alongside a device request. onSearchReset raises
 * localSearchSkipped, and onDeviceFound only logs. The next onDevicesUpdated, and only while that
 * flag is up, marks localSearchDone, records whether any device came back, and lowers the flag.
 * Whenever requestDeviceDone and localSearchDone are both true, jumpToNext runs and both flags are
 * cleared.
 */
package com.cyvolio.timealbum.ui.account;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.router.searcher.DeviceInfoBase;
import com.cyvolio.timealbum.ui.localdevicesearch.LocalSearchDeviceModule;

import java.util.List;

class PhoneSearchCallback implements LocalSearchDeviceModule.SearchCallback {
	PhoneLoginActivity activity;

	PhoneSearchCallback(PhoneLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSearchReset() {
		XLLog.d(PhoneLoginActivity.TAG, "SearchDeviceCallback.....onPreSearch.........isLocalSearchStart");
		activity.localSearchSkipped = true;
	}

	@Override
	public void onDeviceFound(DeviceInfoBase deviceInfo) {
		XLLog.e(PhoneLoginActivity.TAG, "SearchDeviceCallback.....onSearchSingleDevice..........");
	}

	@Override
	public void onDevicesUpdated(List<DeviceInfoBase> searchedDevice) {
		XLLog.d(PhoneLoginActivity.TAG, "SearchDeviceCallback.....onSearchDeviceEnd , isLocalSearchStart : "
				+ activity.localSearchSkipped);
		if (activity.localSearchSkipped) {
			activity.localSearchDone = true;
			// A null list or a list of size 0 makes noLocalSearchDevice true, while a single
			// device makes it false.
			activity.noLocalSearchDevice = searchedDevice != null && searchedDevice.size() > 0 ? false : true;
			activity.localSearchSkipped = false;
			XLLog.d(PhoneLoginActivity.TAG,
					"SearchDeviceCallback.....onSearchDeviceEnd , noLocalSearchDevice : " + activity.noLocalSearchDevice
							+ " , XLSearchResult size : " + (searchedDevice != null ? searchedDevice.size() : -1));
			XLLog.d(PhoneLoginActivity.TAG, "SearchDeviceCallback.....onSearchDeviceEnd isRequestDeviceDone : "
					+ activity.requestDeviceDone + " , isLocalSearchDone : " + activity.localSearchDone);
		}

		// This check runs on every update, even one that came without a reset, so a stale pair of
		// true flags would also trigger the jump.
		if (activity.requestDeviceDone && activity.localSearchDone) {
			activity.jumpToNext();
			activity.requestDeviceDone = false;
			activity.localSearchDone = false;
		}
	}
}
