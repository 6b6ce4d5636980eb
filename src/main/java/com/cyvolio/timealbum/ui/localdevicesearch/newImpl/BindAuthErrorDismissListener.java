/*
 * Dismiss listener for the dialog shown when the bind-auth check rejects linking. onDismiss calls
 * dismiss on the dialog that fired it.
 */
package com.cyvolio.timealbum.ui.localdevicesearch.newImpl;

import android.content.DialogInterface;

class BindAuthErrorDismissListener implements DialogInterface.OnDismissListener {

    final PairPresenter presenter;

    BindAuthErrorDismissListener(PairPresenter pairPresenter) {
        presenter = pairPresenter;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dialog.dismiss();
    }
}
