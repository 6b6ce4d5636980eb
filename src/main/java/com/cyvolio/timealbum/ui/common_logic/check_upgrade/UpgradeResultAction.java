/*
 * Success handler for the upgrade check. It receives the combined up-to-date flag and passes its
 * negation to the view, so true (both up to date) becomes needUpgrade false. Nothing is called if
 * the view has already been collected.
 */
package com.cyvolio.timealbum.ui.common_logic.check_upgrade;

import com.cyvolio.library.utils.XLLog;

import rx.functions.Action1;

class UpgradeResultAction implements Action1<Boolean> {

    final CheckUpgradePresenterImpl presenter;

    UpgradeResultAction(CheckUpgradePresenterImpl presenter){
        this.presenter = presenter;
    }

    @Override
    public void call(Boolean isBothUptoDate) {
        onVersionChecked(isBothUptoDate);
    }

    public void onVersionChecked(Boolean isBothVerUpToDate) {
        XLLog.d("CheckUpgradePresenterImpl", "isBothVerUpToDate->onResult:" + isBothVerUpToDate);


        if (presenter.viewRef.get() != null) {
            presenter.viewRef.get().onUpgradeChecked(!isBothVerUpToDate);
        }
    }

}
