/*
 * Dismiss listener for the dialog shown when a link result carries error code 3. onDismiss calls
 * dismiss on the dialog that fired it.
 */
package com.cyvolio.timealbum.ui.localdevicesearch.newImpl;

import android.content.DialogInterface;

class ForbiddenBindDismissListener implements DialogInterface.OnDismissListener {

    final PairPresenter presenter;

    ForbiddenBindDismissListener(PairPresenter pairPresenter) {
        presenter = pairPresenter;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dialog.dismiss();
    }
}
