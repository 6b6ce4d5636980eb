/*
 * Reports whether the cloud disk can be used: it needs a logged-in, valid user and a current
 * device that is remote-flagged, online and reports positive total space. The checks run in that
 * order, and the first failure returns false.
 */
package com.cyvolio.timealbum.cloud.disk.util;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.account.XZBUserInfo;

public class CloudDiskChecker {

	public static boolean isCloudDiskAvailable() {

		XZBUserInfo xzbUserInfo = LoginHelper.getInstance().getUserInfo();
		XLDevice deviceInfo = XZBDeviceManager.getInstance().getCurrentDevice();

		if (null == xzbUserInfo) {
			return false;
		}

		if (!xzbUserInfo.isValid()) {
			return false;
		}

		if (null == deviceInfo) {
			return false;
		}

		if (!deviceInfo.isRemoteAndFlagSet()) {
			return false;
		}

		if (!deviceInfo.hasOnlineFlag()) {
			return false;
		}

		if (deviceInfo.getTotalSpace() <= 0) {
			return false;
		}

		return true;
	}
}
