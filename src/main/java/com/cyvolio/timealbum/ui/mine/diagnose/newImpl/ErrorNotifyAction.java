/*
 * RxJava error action that turns any failure into outcome code 2, posted to the presenter's
 * handler under the message code given at construction.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import android.os.Message;
import android.text.TextUtils;

import rx.functions.Action1;

class ErrorNotifyAction implements Action1 {
    final DiagnosePresenter presenter;
    final int messageWhat;

    ErrorNotifyAction(DiagnosePresenter presenter, int what) {
        this.presenter = presenter;
        this.messageWhat = what;
    }

    @Override
    public void call(Object obj) {
        onError((Throwable) obj);
    }

    public void onError(Throwable throwable) {
        if (throwable != null) {
            String message = throwable.getMessage();
            if (!TextUtils.isEmpty(message)) {
            }
        }
        // With a null handler nothing is posted, so the step gets no result message.
        if (presenter.handler != null) {
            Message obtain = new Message();
            obtain.what = this.messageWhat;
            // Code 2 is used whatever the throwable or its message.
            obtain.obj = Integer.valueOf(2);
            presenter.handler.sendMessage(obtain);
        }
    }
}
