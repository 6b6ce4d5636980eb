/*
 * Turns the device's USB info reply into the CheckDiskRequest result. A zero error code with a
 * non-null response counts as success, and anything else is failure. Both outcomes pass null to
 * the listener.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor;

import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;

class DiskInfoCallback extends com.cyvolio.timealbum.dev.DeviceCallback {
    final CheckDiskRequest request;

    DiskInfoCallback(CheckDiskRequest checkDiskRequest) {
        this.request = checkDiskRequest;
    }

    @Override
    public boolean onUsbInfoResult(int errorCode, String errorMsg, int action, XLUSBInfoResponse xlusbInfoResponse) {
        if (errorCode == 0 && xlusbInfoResponse != null) {
            String disk = "";

            // The summary is built only when the list holds at least one disk with a partition
            // list, and only the first disk is read; success does not depend on it.
            if (xlusbInfoResponse.disklist != null && !xlusbInfoResponse.disklist.isEmpty()
                    && xlusbInfoResponse.disklist.get(0).partitionList != null) {
                disk = "品牌：" + xlusbInfoResponse.disklist.get(0).brand + "; 分区个数：" + xlusbInfoResponse.disklist.get(0).partitionList.size();
            }

            XLLog.i(CheckDiskRequest.TAG, "checkDiskOK");
            request.notifySuccess(null);
        } else {
            String msg = "返回码：" + errorCode;

            if (!TextUtils.isEmpty(errorMsg)) {
                msg += " 错误信息：" + errorMsg;
            }

            XLLog.i(CheckDiskRequest.TAG, "checkDiskFail");
            request.notifyFailure(null);
        }

        // After notifying, the base class handling still runs, and its return value is passed back
        // unchanged.
        return super.onUsbInfoResult(errorCode, errorMsg, action, xlusbInfoResponse);
    }
}
