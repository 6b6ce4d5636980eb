/*
 * Negative button of the link-failure dialog that offers diagnosis. It only dismisses the dialog
 * and leaves the pair screen open.
 */
package com.cyvolio.timealbum.ui.localdevicesearch.newImpl;

import android.content.DialogInterface;

class FailedCloseClickListener implements DialogInterface.OnClickListener {

    final PairPresenter presenter;

    FailedCloseClickListener(PairPresenter pairPresenter) {
        presenter = pairPresenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
