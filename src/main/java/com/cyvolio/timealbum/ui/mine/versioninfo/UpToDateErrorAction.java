/*
 * Error handler for the software update check. The throwable is dropped and the row is set to
 * IS_UP_TO_DATE, so the status leaves querying and tapping the software row does nothing.
 */
package com.cyvolio.timealbum.ui.mine.versioninfo;

import com.cyvolio.timealbum.ui.mine.versioninfo.VerInfoView.QueryState;

import rx.functions.Action1;

class UpToDateErrorAction implements Action1<Throwable> {
    final VerInfoPresenterImpl presenter;

    UpToDateErrorAction(VerInfoPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Throwable throwable) {
        onUpdateCheckError(throwable);
    }

    public void onUpdateCheckError(Throwable error) {
        presenter.view.setSoftwareState(QueryState.IS_UP_TO_DATE);
    }
}
