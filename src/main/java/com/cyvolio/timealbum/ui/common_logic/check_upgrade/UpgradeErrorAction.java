/*
 * Error handler for the upgrade check. It logs the throwable and, if the view is still reachable
 * through the presenter's weak reference, reports that no upgrade is needed, so a failed check
 * never prompts an upgrade.
 */
package com.cyvolio.timealbum.ui.common_logic.check_upgrade;

import com.cyvolio.library.utils.XLLog;

import rx.functions.Action1;

class UpgradeErrorAction implements Action1<Throwable> {

    final CheckUpgradePresenterImpl presenter;

    UpgradeErrorAction(CheckUpgradePresenterImpl presenter){
        this.presenter = presenter;
    }

    @Override
    public void call(Throwable throwable) {
        onError(throwable);
    }

    public void onError(Throwable e) {
        XLLog.d("CheckUpgradePresenterImpl", "Action1<Throwable> :" + e);

        if (presenter.viewRef.get() != null) {
            presenter.viewRef.get().onUpgradeChecked(false);
        }
    }

}
