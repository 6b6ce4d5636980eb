/*
 * Turns any error from the zipped reset streams into a failed ResetResult and shows it through the
 * presenter.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_reset;

import com.cyvolio.library.utils.XLLog;

import rx.functions.Action1;

class ResetErrorAction implements Action1<Throwable> {
    final XzbResetPresenterImpl presenter;

    ResetErrorAction(XzbResetPresenterImpl resetPresenter) {
        this.presenter = resetPresenter;
    }

    @Override
    public void call(Throwable throwable) {
        String throwStr = throwable.toString();
        XLLog.d("XzbResetPresenterImpl", "重置失败 throwable = " + throwStr);
        // An error whose text contains devreset becomes (-5, 0), a device-side failure. Any other
        // error becomes (0, -5), a request failure, which also skips the device-list refresh.
        if (throwStr.contains("devreset")) {
            presenter.showResetResult(presenter.new ResetResult(-5, 0));
            return;
        }
        presenter.showResetResult(presenter.new ResetResult(0, -5));
    }
}
