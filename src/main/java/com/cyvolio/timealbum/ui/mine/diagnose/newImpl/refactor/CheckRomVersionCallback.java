/*
 * Converts a device update-info result into the outcome of a ROM version check. Result code 0
 * counts as success whether or not a newer version exists and even when data is null; any other
 * code counts as failure. Both outcomes reach the listener with a null payload. The base handler
 * runs last, and its return value is passed through.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor;

import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUpdateInfoResponse;

class CheckRomVersionCallback extends DeviceCallback {
    final CheckRomVersionRequest request;

    CheckRomVersionCallback(CheckRomVersionRequest checkRomVersionRequest) {
        this.request = checkRomVersionRequest;
    }

    @Override
    public boolean onUpdateInfoResult(int resultCode, String msg, int type, DevUpdateInfoResponse data) {
        String res_msg = "";
        if (resultCode == 0) {
            if (data != null) {
                if (data.hasNewVersion()) {
                    res_msg = "当前版本：" + data.getLocalVersion() + " 最新版本：" + data.getNewVersion();
                } else {
                    res_msg = "已是最新：" + data.getLocalVersion();
                }
            }
            XLLog.log(CheckRomVersionRequest.TAG, "check RomVersion success");
            request.notifySuccess(null);
        } else {
            res_msg = " 返回码：" + resultCode;
            if (!TextUtils.isEmpty(msg)) {
                res_msg = res_msg + " 错误信息：" + msg;
            }
            XLLog.log(CheckRomVersionRequest.TAG, "check RomVersion fail");
            request.notifyFailure(null);
        }
        return super.onUpdateInfoResult(resultCode, msg, type, data);
    }
}
