/*
 * RxJava error handler for the presenter: it logs the throwable and turns the view's loading
 * indicator off, so a failed stream does not leave the view loading. It skips the view when the
 * presenter holds none.
 */
package com.cyvolio.timealbum.ui.xzbmain.mainfragment;

import com.cyvolio.library.utils.XLLog;

import rx.functions.Action1;

class ErrorCallback implements Action1<Throwable> {

    final XZBPresenterImpl presenter;

    ErrorCallback(XZBPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Throwable e) {
        onError(e);
    }

    public void onError(Throwable e) {
        XLLog.d("MainPresenterImpl", "Action1<Throwable> :" + e);
        if (presenter.view != null) {
            presenter.view.setLoading(false);
        }
    }
}
