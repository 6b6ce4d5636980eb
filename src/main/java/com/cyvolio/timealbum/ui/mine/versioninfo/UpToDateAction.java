/*
 * Success handler for the software update check, delivered on the main thread. A true result shows
 * IS_UP_TO_DATE, and a false one shows NEED_UPDATE, which enables installing.
 */
package com.cyvolio.timealbum.ui.mine.versioninfo;

import com.cyvolio.timealbum.ui.mine.versioninfo.VerInfoView.QueryState;

import rx.functions.Action1;

class UpToDateAction implements Action1<Boolean> {
    final VerInfoPresenterImpl presenter;

    UpToDateAction(VerInfoPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Boolean state) {
        updateState(state);
    }

    public void updateState(Boolean result) {
        presenter.view.setSoftwareState(result ? QueryState.IS_UP_TO_DATE : QueryState.NEED_UPDATE);
    }
}
