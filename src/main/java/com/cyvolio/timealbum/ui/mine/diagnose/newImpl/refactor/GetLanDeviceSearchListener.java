/*
 * Decides the LAN reachability check from one batch of search results. It reports success when any
 * found channel's host equals the current device's hardware version, ignoring case, and failure
 * otherwise; both outcomes carry a null payload. With no current device or an empty list, the
 * result is failure.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceChannel;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.helper.XLDeviceSearcher;

import java.util.List;

class GetLanDeviceSearchListener implements XLDeviceSearcher.SearchCallback {
    final GetLanDeviceTask task;

    GetLanDeviceSearchListener(GetLanDeviceTask getLanDeviceTask) {
        this.task = getLanDeviceTask;
    }

    @Override
    public void onDevicesFound(List<DeviceChannel> devices) {
        XLDevice curDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        boolean isFound = false;
        if (curDevice != null) {
            // The loop does not stop at a match; isFound only ever changes from false to true.
            for (DeviceChannel dc : devices) {
                if (curDevice.getHardwareVersion().compareToIgnoreCase(dc.getHost()) == 0) {
                    isFound = true;
                }
            }
        }
        if (isFound) {
            XLLog.log(GetLanDeviceRequest.TAG, "getLanDevice success");
            task.request.notifySuccess(null);
            return;
        }
        XLLog.log(GetLanDeviceRequest.TAG, "getLanDevice fail");
        task.request.notifyFailure(null);
    }
}
