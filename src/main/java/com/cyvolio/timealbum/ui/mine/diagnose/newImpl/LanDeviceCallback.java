/*
 * Receives the CheckHasDeviceRequest result on the path ServerCheckCallback takes when its own
 * request fails. With a bound device it adds a passed item and starts a GetLanDeviceRequest
 * answered by LanDeviceCheckCallback. With no device it adds a failed item and posts a message to
 * the presenter's handler.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import android.os.Message;

import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.DiagnoseRequest;
import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor.GetLanDeviceRequest;
import com.cyvolio.timealbum.ui.mine.diagnose.result.DiagnoseItem;

class LanDeviceCallback implements DiagnoseRequest.RequestListener {
    final ServerCheckCallback parent;

    LanDeviceCallback(ServerCheckCallback serverCheckCallback) {
        this.parent = serverCheckCallback;
    }

    @Override
    public void onSuccess(Object result) {
        parent.presenter.diagnoseItems.add(new DiagnoseItem(6, "账号已经关联设备", "", DiagnoseConstants.STATE_SUCCESS));
        parent.presenter.notifyItems();
        parent.presenter.view.showLoading("正在检测当前设备是否为局域网设备");
        GetLanDeviceRequest getLanDeviceReq = new GetLanDeviceRequest();
        getLanDeviceReq.setListener(new LanDeviceCheckCallback(this));
        getLanDeviceReq.execute();
    }

    @Override
    public void onFailure(String message) {
        parent.presenter.view.showLoading("请检查网络");
        parent.presenter.diagnoseItems.add(new DiagnoseItem(6, "账号未关联设备", "", DiagnoseConstants.STATE_FAIL));
        parent.presenter.notifyItems();

        // obtainMessage binds the message to the presenter's handler, so sendMessage delivers it
        // to that handler's thread; the handler, not this class, reads what 1006 and obj 100007.
        Message msg = parent.presenter.handler.obtainMessage(1006);
        msg.obj = 100007;
        parent.presenter.handler.sendMessage(msg);
    }
}
