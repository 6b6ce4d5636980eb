/*
 * Receives an up-to-date flag and sets the view's loading state from it: true hides loading, and
 * false shows it.
 */
package com.cyvolio.timealbum.ui.xzbmain.mainfragment;

import com.cyvolio.library.utils.XLLog;

import rx.functions.Action1;

class UpToDateCallback implements Action1<Boolean> {

    final XZBPresenterImpl presenter;

    UpToDateCallback(XZBPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Boolean isVerUpToDate) {
        onUpToDateResult(isVerUpToDate);
    }

    public void onUpToDateResult(Boolean isVerUpToDate) {
        XLLog.d("MainPresenterImpl", "isBothVerUpToDate->onResult:" + isVerUpToDate);
        if (presenter.view != null) {
            // A null flag throws NullPointerException when negated.
            presenter.view.setLoading(!isVerUpToDate);
        }
    }
}
