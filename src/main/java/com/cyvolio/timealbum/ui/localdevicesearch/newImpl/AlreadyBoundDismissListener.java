/*
 * Dismiss listener for the already-linked error dialog that PairPresenter shows. onDismiss calls
 * dismiss on the dialog that fired it.
 */
package com.cyvolio.timealbum.ui.localdevicesearch.newImpl;

import android.content.DialogInterface;

class AlreadyBoundDismissListener implements DialogInterface.OnDismissListener {

    final PairPresenter presenter;

    AlreadyBoundDismissListener(PairPresenter pairPresenter) {
        presenter = pairPresenter;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dialog.dismiss();
    }
}
