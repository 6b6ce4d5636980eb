/*
 * Dismisses the ConfirmDialog when its root layout is tapped; that layout is clickable only while
 * touch-outside cancel is on.
 */
package com.cyvolio.timealbum.ui.dialog;

import android.view.View;

class ConfirmCancelListener implements View.OnClickListener {
    final ConfirmDialog owner;

    ConfirmCancelListener(ConfirmDialog confirmDialog) {
        owner = confirmDialog;
    }

    public void onClick(View view) {
        owner.dismiss();
    }
}
