/*
 * Reports synchronously, on the calling thread, whether XZBDeviceManager has a current device:
 * success if it does, failure if not, with a null payload either way. The device is looked up on
 * each perform call, so a device set or cleared later changes the result.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;

/**
 * @Description: 检测是否有设备绑定
 */
public class CheckHasDeviceRequest extends DiagnoseRequest{
    private static final String TAG = CheckHasDeviceRequest.class.getSimpleName();

    @Override
    public void perform() {
        if (hasDevice()) {
            notifySuccess(null);
        } else {
            notifyFailure(null);
        }
    }

    private boolean hasDevice() {
        XLLog.d(TAG, "checkHasDevice");
        boolean hasDevice = true;
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (null == device) {
            XLLog.i(TAG, "check has Device fail");
            hasDevice = false;
        } else {
            XLLog.i(TAG, "check has Device success");
        }
        return hasDevice;
    }
}
