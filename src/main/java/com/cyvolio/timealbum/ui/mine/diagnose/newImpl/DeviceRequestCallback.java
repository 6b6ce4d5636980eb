/*
 * Handles the heartbeat reply from the device and posts an outcome code to the presenter's
 * handler: 1 when resultCode is 0, otherwise 2. The message code comes from the task that sent the
 * request.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import android.os.Message;
import android.text.TextUtils;

import com.cyvolio.timealbum.dev.DeviceCallback;

class DeviceRequestCallback extends DeviceCallback {
    final DeviceRequestTask task;

    DeviceRequestCallback(DeviceRequestTask deviceRequestTask) {
        this.task = deviceRequestTask;
    }

    @Override
    public boolean onStringLongResult(int resultCode, String str, int seq, long status) {
        int itemType = 1;
        String diagnoseItemDescription = "返回码：" + resultCode;
        if (resultCode == 0) {
            diagnoseItemDescription = diagnoseItemDescription + "，状态：" + status;
        } else {
            itemType = 2;
            if (!TextUtils.isEmpty(str)) {
                diagnoseItemDescription = diagnoseItemDescription + " 错误信息：" + str;
            }
        }
        // Only the reply whose seq equals the presenter's latest heartbeatSeq is posted; if seq 3
        // answers after seq 4 was sent, it is dropped.
        if (seq == task.presenter.heartbeatSeq && task.presenter.handler != null) {
            Message obtain = new Message();
            obtain.what = this.task.messageWhat;
            obtain.obj = Integer.valueOf(itemType);
            task.presenter.handler.sendMessage(obtain);
        }
        // Delegating keeps the base class's return value and handling.
        return super.onStringLongResult(resultCode, str, seq, status);
    }
}
