/*
 * Negative button of the ask-admin dialog. It only dismisses the dialog, so no link request is
 * pushed to the admin.
 */
package com.cyvolio.timealbum.ui.localdevicesearch.newImpl;

import android.content.DialogInterface;

class PresenterDismissClickListener implements DialogInterface.OnClickListener {
    final PairPresenter presenter;

    PresenterDismissClickListener(PairPresenter pairPresenter) {
        presenter = pairPresenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
