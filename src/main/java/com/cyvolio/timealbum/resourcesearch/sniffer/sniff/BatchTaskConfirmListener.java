/*
 * Handles the confirm button of the batch task dialog: it dismisses the dialog, clears
 * sniffResultPending and, while tasks remain, shows a progress message.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

import android.content.DialogInterface;

import com.cyvolio.timealbum.R;

class BatchTaskConfirmListener implements DialogInterface.OnClickListener {
    final SniffResultActivity activity;

    BatchTaskConfirmListener(SniffResultActivity sniffResultActivity) {
        this.activity = sniffResultActivity;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        this.activity.sniffResultPending = false;
        // The message appears only while selectedUrls outnumbers currentTaskNum; with 2 and 5 the
        // format string gets 2 then 5, while 5 and 5 shows nothing.
        if (this.activity.selectedUrls.size() > this.activity.currentTaskNum) {
            this.activity.showLoading(String.format(this.activity.getString(R.string.str_sniffer_creatingbatchtask), new Object[]{Integer.valueOf(this.activity.currentTaskNum), Integer.valueOf(this.activity.selectedUrls.size())}), true);
        }
    }
}
