/*
 * Maps the heartbeat result for the remote device check onto its request: code 0 is success and
 * any other code is failure. The base handler runs afterwards, and its return value is passed
 * through.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor;

import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;

class CheckRemoteDeviceCallback extends DeviceCallback {
    final CheckRemoteDeviceTask task;

    CheckRemoteDeviceCallback(CheckRemoteDeviceTask checkRemoteDeviceTask) {
        this.task = checkRemoteDeviceTask;
    }

    @Override
    public boolean onLongResult(int resultCode, String msg, int type, long data) {
        String res_msg = "返回码：" + resultCode;
        if (resultCode == 0) {
            res_msg = res_msg + "，" + "状态：" + data;
            XLLog.log(CheckRemoteDeviceRequest.TAG, "checkRemoteDevice success");
            // Unlike the LAN check, success also carries text. For example, code 0 with data 1
            // gives the code label with 0, followed by the status label with 1.
            task.request.notifySuccess(res_msg);
        } else {
            if (!TextUtils.isEmpty(msg)) {
                res_msg = res_msg + " 错误信息：" + msg;
            }
            XLLog.log(CheckRemoteDeviceRequest.TAG, "checkRemoteDevice fail");
            task.request.notifyFailure(res_msg);
        }
        return super.onLongResult(resultCode, msg, type, data);
    }
}
