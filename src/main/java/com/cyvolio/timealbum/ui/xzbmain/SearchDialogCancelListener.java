/*
 * Cancel button of the local search prompt. It only dismisses the dialog, so the user stays on the
 * current screen.
 */
package com.cyvolio.timealbum.ui.xzbmain;

import android.content.DialogInterface;

class SearchDialogCancelListener implements DialogInterface.OnClickListener {
    final SearchDeviceCallback searchCallback;

    SearchDialogCancelListener(SearchDeviceCallback searchCallback) {
        this.searchCallback = searchCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
