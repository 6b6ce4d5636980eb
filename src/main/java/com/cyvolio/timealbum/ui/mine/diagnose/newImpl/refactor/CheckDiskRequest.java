/*
 * Queries the current device's USB disk info through the shared request queue, and
 * DiskInfoCallback turns the device reply into success or failure. With no current device nothing
 * is queued and the listener is never called.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevGetUsbInfoRequest;
import com.cyvolio.timealbum.net.RequestManager;

/**
 * @Description: 检测硬盘连接
 */
public class CheckDiskRequest extends DiagnoseRequest {

    static final String TAG = CheckDiskRequest.class.getSimpleName();

    @Override
    public void perform() {
        checkDisk();
    }

    public void checkDisk() {
        XLDevice xlDevice = XZBDeviceManager.getInstance().getCurrentDevice();

        if (xlDevice != null) {
            DevGetUsbInfoRequest usbInfoReq = new DevGetUsbInfoRequest(xlDevice, new DiskInfoCallback(this), 0);
            RequestManager.getInstance().getRequestQueue().add(usbInfoReq);
        }
    }
}
