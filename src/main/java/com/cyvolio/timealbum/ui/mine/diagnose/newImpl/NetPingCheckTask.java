/*
 * Checks internet reachability by asking DiagnosePresenter whether a fixed public site answers. It
 * then posts STATE_SUCCESS or STATE_FAIL under messageWhat.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import android.os.Message;

import com.cyvolio.library.utils.XLLog;

/**
 * Ping请求
 */
class NetPingCheckTask implements Runnable {

    final DiagnosePresenter presenter;
    final int messageWhat;

    NetPingCheckTask(final DiagnosePresenter presenter, final int messageWhat) {
        this.presenter = presenter;
        this.messageWhat = messageWhat;
    }

    @Override
    public void run() {
        boolean pingResult = false;
        // Each run takes a new sequence number. For example, if runs 1 and 2 overlap and run 1
        // finishes last, its cookie 1 no longer equals netCheckSeq 2, so its result is dropped.
        int cookie = ++presenter.netCheckSeq;
        if (presenter.checkUrlReachable("http://www.163.com")) {
            pingResult = true;
            XLLog.d(DiagnosePresenter.TAG, "网络 ping 通  ...");
        }
        XLLog.d(DiagnosePresenter.TAG, "checkNet Cookie-->" + cookie + "  " + presenter.netCheckSeq);
        // only the latest check reports its result
        if (cookie == presenter.netCheckSeq && presenter.handler != null) {
            Message msg = new Message();
            msg.what = messageWhat;
            msg.obj = pingResult ? DiagnoseConstants.STATE_SUCCESS : DiagnoseConstants.STATE_FAIL;
            presenter.handler.sendMessage(msg);
        }
    }
}
