/*
 * Turns the device's answer to a LAN check into the outcome of the owning task's request, through
 * notifySuccess or notifyFailure. The base class handler still runs afterwards, and its return
 * value is passed back unchanged.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor;

import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;

class CheckLanDeviceCallback extends DeviceCallback {
    final LanSearchTask task;

    CheckLanDeviceCallback(LanSearchTask lanSearchTask) {
        this.task = lanSearchTask;
    }

    @Override
    public boolean onLongResult(int resultCode, String msg, int type, long data) {
        String res_msg = "返回码：" + resultCode;
        // Only result code 0 counts as success, and success sends no payload.
        if (resultCode == 0) {
            res_msg = res_msg + "，" + "状态：" + data;
            XLLog.log(CheckLanDeviceRequest.TAG, "checkLanDevice success");
            task.request.notifySuccess(null);
        } else {
            if (!TextUtils.isEmpty(msg)) {
                res_msg = res_msg + " 错误信息：" + msg;
            }
            XLLog.log(CheckLanDeviceRequest.TAG, "checkLanDevice fail");
            // The failure text is the code label plus the code, followed by the error label and
            // msg when msg is not empty; an empty or null msg leaves only the code part.
            task.request.notifyFailure(res_msg);
        }
        return super.onLongResult(resultCode, msg, type, data);
    }
}
