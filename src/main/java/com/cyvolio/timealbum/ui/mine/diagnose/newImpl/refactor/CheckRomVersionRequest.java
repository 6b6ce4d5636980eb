/*
 * Asks the current device for its update info by queuing a CheckDevUpdateInfoRequest, with
 * CheckRomVersionCallback holding this request so it can report back. The request completes
 * asynchronously on the shared queue; with no current device nothing is queued and no result is
 * reported.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.CheckDevUpdateInfoRequest;
import com.cyvolio.timealbum.net.RequestManager;

/**
 * @Description: 检测版本更新
 */
public class CheckRomVersionRequest extends DiagnoseRequest {

    static final String TAG = CheckRomVersionRequest.class.getSimpleName();

    @Override
    public void perform() {
        checkRomVersion();
    }

    public void checkRomVersion() {
        XLDevice xlDevice = XZBDeviceManager.getInstance().getCurrentDevice();

        if (xlDevice != null) {
            CheckDevUpdateInfoRequest updateInfoReq = new CheckDevUpdateInfoRequest(xlDevice, new CheckRomVersionCallback(this), 0);
            RequestManager.getInstance().getRequestQueue().add(updateInfoReq);
        }
    }
}
