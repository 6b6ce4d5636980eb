/*
 * Negative button of the account-limit dialog shown for error code 2 with type 605. It only
 * dismisses the dialog.
 */
package com.cyvolio.timealbum.ui.localdevicesearch.newImpl;

import android.content.DialogInterface;

class LiteLimitCloseListener implements DialogInterface.OnClickListener {
    final PairPresenter presenter;

    LiteLimitCloseListener(PairPresenter pairPresenter) {
        presenter = pairPresenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
