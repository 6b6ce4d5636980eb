/*
 * Converts a USB info response into a disk pass or fail state and posts it to DiagnosePresenter's
 * handler under messageWhat. Replies from older disk requests are ignored.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import android.os.Message;
import android.text.TextUtils;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;

/**
 * 硬盘连接回调
 */
class DiskInfoResponseCallback extends DeviceCallback {

    final DiagnosePresenter presenter;
    final int messageWhat;

    DiskInfoResponseCallback(final DiagnosePresenter presenter, final int messageWhat) {
        this.presenter = presenter;
        this.messageWhat = messageWhat;
    }

    @Override
    public boolean onUsbInfoResult(int retCode, String retMsg, int flag, XLUSBInfoResponse response) {
        String tmpMsg;
        int diagnoseResult = DiagnoseConstants.STATE_SUCCESS;
        // Success needs all of these: retCode 0, a non-null response, a non-empty disklist and a
        // non-null partition list on the first disk. For example, retCode 0 with an empty disklist
        // gives STATE_FAIL.
        if (retCode == 0 && response != null) {
            if (response.disklist != null && !response.disklist.isEmpty() && null != response.disklist.get(0).partitionList) {
                tmpMsg = "品牌：" + response.disklist.get(0).brand + "; 分区个数：" + response.disklist.get(0).partitionList.size();
            } else {
                diagnoseResult = DiagnoseConstants.STATE_FAIL;
            }
        } else {
            diagnoseResult = DiagnoseConstants.STATE_FAIL;
            tmpMsg = "返回码：" + retCode;
            if (!TextUtils.isEmpty(retMsg)) {
                tmpMsg += " 错误信息：" + retMsg;
            }
        }
        // flag carries the request's sequence number. A reply whose flag no longer equals
        // diskRequestSeq comes from a superseded request and posts nothing. A null handler also
        // drops the result.
        if (flag == presenter.diskRequestSeq && presenter.handler != null) {
            Message msg = new Message();
            msg.what = messageWhat;
            msg.obj = diagnoseResult;
            presenter.handler.sendMessage(msg);
        }
        // The return value is whatever the superclass gives for the same arguments.
        return super.onUsbInfoResult(retCode, retMsg, flag, response);
    }

}
