/*
 * Turns a heartbeat reply into STATE_SUCCESS when retCode is 0 and STATE_FAIL otherwise, and posts
 * it to the presenter's handler under the task's messageWhat.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import android.os.Message;
import android.text.TextUtils;

import com.cyvolio.timealbum.dev.DeviceCallback;

class RemoteConnectResponseCallback extends DeviceCallback {

    final RemoteConnectCheckTask parentTask;

    RemoteConnectResponseCallback(final RemoteConnectCheckTask parentTask) {
        this.parentTask = parentTask;
    }

    @Override
    public boolean onStringLongResult(int retCode, String retMsg, int flag, long result) {
        String tmpMsg = "返回码：" + retCode;
        int diagnoseResult = DiagnoseConstants.STATE_SUCCESS;
        if (retCode == 0) {
            tmpMsg += "，状态：" + result;
        } else {
            diagnoseResult = DiagnoseConstants.STATE_FAIL;
            if (!TextUtils.isEmpty(retMsg)) {
                tmpMsg += " 错误信息：" + retMsg;
            }
        }
        // A reply whose flag differs from remoteCheckSeq comes from an older heartbeat and is
        // ignored. For example, after a second check sets the sequence to 2, a late reply with
        // flag 1 posts nothing. A null handler also drops the result.
        if (flag == parentTask.presenter.remoteCheckSeq && parentTask.presenter.handler != null) {
            Message msg = new Message();
            msg.what = parentTask.messageWhat;
            msg.obj = diagnoseResult;
            parentTask.presenter.handler.sendMessage(msg);
        }
        return super.onStringLongResult(retCode, retMsg, flag, result);
    }

}
