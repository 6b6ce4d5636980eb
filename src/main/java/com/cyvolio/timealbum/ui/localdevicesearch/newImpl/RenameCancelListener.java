/*
 * Cancel listener for the rename dialog shown after a successful link. It records the
 * scan_rename_2 stat and finishes pairing through onPairComplete without renaming.
 */
package com.cyvolio.timealbum.ui.localdevicesearch.newImpl;

import android.content.DialogInterface;

import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

class RenameCancelListener implements DialogInterface.OnCancelListener {

    final PairPresenter presenter;

    RenameCancelListener(PairPresenter pairPresenter) {
        presenter = pairPresenter;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        StatHelperConst.scan_rename_2.onEvent();
        presenter.onPairComplete();
    }
}
