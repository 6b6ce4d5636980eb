/*
 * Dialog click handler that closes the dialog and clears the activity's cancelDialogShown flag. It
 * shows a progress message only when more URLs are selected than the batch limit.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff.newImpl;

import android.content.DialogInterface;

import com.cyvolio.timealbum.R;

class CreateBatchTaskListener implements DialogInterface.OnClickListener{

    final SniffActivity activity;

    CreateBatchTaskListener(SniffActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.cancelDialogShown = false;
        // With 12 selected URLs and a batchTaskNum of 10, the string is formatted with 10 and then
        // 12. With 10 or fewer selected, no message is shown.
        if(activity.selectedUrls.size() > activity.batchTaskNum){
            activity.showLoading(String.format(activity.getString(R.string.str_sniffer_creatingbatchtask),activity.batchTaskNum,activity.selectedUrls.size()),true);
        }
    }
}
