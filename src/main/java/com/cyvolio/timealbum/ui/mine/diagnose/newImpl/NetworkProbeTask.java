/*
 * Runnable that probes three hosts in turn and posts outcome code 1 if any answers with 0, or 2 if
 * none does, to the presenter's handler under the given message code.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import android.os.Message;

class NetworkProbeTask implements Runnable {
    final DiagnosePresenter presenter;
    final int messageWhat;

    NetworkProbeTask(DiagnosePresenter presenter, int what) {
        this.presenter = presenter;
        this.messageWhat = what;
    }

    @Override
    public void run() {
        int result = 1;
        // Incrementing before probing lets a run started during these checks make this one stale.
        int seq = this.presenter.networkProbeSeq + 1;
        this.presenter.networkProbeSeq = seq;
        // the probe fails only when none of the hosts answers
        if (presenter.checkUrlReachable("http://probe-a.example") != 0 && presenter.checkUrlReachable("http://probe-b.example") != 0 && presenter.checkUrlReachable("http://203.0.113.10") != 0) {
            result = 2;
        }
        // results of an outdated probe are dropped
        if (seq == presenter.networkProbeSeq && this.presenter.handler != null) {
            Message obtain = new Message();
            obtain.what = this.messageWhat;
            obtain.obj = Integer.valueOf(result);
            presenter.handler.sendMessage(obtain);
        }
    }
}
