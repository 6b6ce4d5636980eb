/*
 * Receives the combined ResetResult once both reset streams have emitted. It passes that result to
 * showResetResult, which still decides success or failure from the codes.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_reset;

import com.cyvolio.library.utils.XLLog;

import rx.functions.Action1;

class ResetSuccessAction implements Action1<XzbResetPresenterImpl.ResetResult> {
    final XzbResetPresenterImpl presenter;

    ResetSuccessAction(XzbResetPresenterImpl resetPresenter) {
        this.presenter = resetPresenter;
    }

    @Override
    public void call(XzbResetPresenterImpl.ResetResult result) {
        XLLog.d("XzbResetPresenterImpl", "重置成功");
        presenter.showResetResult(result);
    }
}
