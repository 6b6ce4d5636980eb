/*
 * Reports whether cloud operations can run. It is true only when a logged-in user and a current
 * device exist, the device is ok, its disk is present and its total space is above zero.
 */
package com.cyvolio.timealbum.cloud.disk.util;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.account.XZBUserInfo;

public class DeviceCheckUtil {
    public static boolean checkDeviceOk() {
        XZBUserInfo user = LoginHelper.getInstance().getUserInfo();
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        // The terms are checked left to right, so the null checks guard the calls after them.
        return user != null && !user.isLoggedOut() && device != null && device.isOk() && device.diskExist() && device.getTotalSpace() > 0;
    }
}
