/*
 * Cancelling the dialog this listener is attached to stops no work itself; it asks SniffActivity
 * to show the batch-cancel dialog.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff.newImpl;

import android.content.DialogInterface;

class  CancelListener implements DialogInterface.OnCancelListener {
    final SniffActivity activity;

    CancelListener(SniffActivity activity){
        this.activity=activity;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        activity.showCancelBatchDialog();
    }
}
