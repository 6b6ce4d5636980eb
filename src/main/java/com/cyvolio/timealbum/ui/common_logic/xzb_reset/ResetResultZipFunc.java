/*
 * Merges the two reset replies into one ResetResult. The device reset code becomes errorCode and
 * the request task code becomes returnCode, so argument order matters.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_reset;

import rx.functions.Func2;

class ResetResultZipFunc implements Func2<Integer, Integer, XzbResetPresenterImpl.ResetResult> {
    final XzbResetPresenterImpl presenter;

    ResetResultZipFunc(XzbResetPresenterImpl resetPresenter) {
        this.presenter = resetPresenter;
    }

    @Override
    public XzbResetPresenterImpl.ResetResult call(Integer devResetReturnCode, Integer devReturnCode) {
        return presenter.new ResetResult(devResetReturnCode, devReturnCode);
    }
}
