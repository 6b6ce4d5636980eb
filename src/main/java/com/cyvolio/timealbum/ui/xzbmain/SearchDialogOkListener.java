/*
 * Confirm button of the local search prompt. It dismisses the dialog and opens the local device
 * search screen, using the activity reached through the search callback it was built with.
 */
package com.cyvolio.timealbum.ui.xzbmain;

import android.content.DialogInterface;

import com.cyvolio.timealbum.ui.localdevicesearch.LocalDeviceSearchActivity;

class SearchDialogOkListener implements DialogInterface.OnClickListener {
    final SearchDeviceCallback searchCallback;

    SearchDialogOkListener(SearchDeviceCallback searchCallback) {
        this.searchCallback = searchCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        LocalDeviceSearchActivity.start(searchCallback.activity);
    }
}
