/*
 * Reacts to the disk check. Success shows a final loading text, adds a passed item, refreshes the
 * list and ends the run by posting message 1008; failure goes to the presenter's disk abnormal
 * path.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import android.os.Message;

import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.DiagnoseRequest;
import com.cyvolio.timealbum.ui.mine.diagnose.result.DiagnoseItem;

class HardDiskNormalCallback implements DiagnoseRequest.RequestListener {
    final DiagnoseNewPresenter presenter;

    HardDiskNormalCallback(DiagnoseNewPresenter diagnoseNewPresenter) {
        this.presenter = diagnoseNewPresenter;
    }

    @Override
    public void onSuccess(Object obj) {
        this.presenter.view.showLoading("网络连接异常，硬盘连接正常，局域网设备可用，诊断结束");
        this.presenter.diagnoseItems.add(new DiagnoseItem(10, "硬盘正常，局域网设备可用，诊断结束", "", DiagnoseConstants.STATE_SUCCESS));
        this.presenter.notifyItems();
        // Unlike the step callbacks that start another check, success here ends the run through
        // the handler.
        Message obtainMessage = this.presenter.handler.obtainMessage(1008);
        this.presenter.handler.sendMessage(obtainMessage);
    }

    @Override
    public void onFailure(String str) {
        this.presenter.onDiskAbnormal();
    }
}
