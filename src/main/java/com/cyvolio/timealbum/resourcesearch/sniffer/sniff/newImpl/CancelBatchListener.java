/*
 * Handles the button of the batch-cancel dialog against SniffActivity's shared batch state. It
 * dismisses the dialog, then either rolls the batch back at once or marks a cancel as pending and
 * shows a loading message.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff.newImpl;

import android.content.DialogInterface;

import com.cyvolio.timealbum.R;

class CancelBatchListener implements DialogInterface.OnClickListener {
    final SniffActivity activity;

    CancelBatchListener(SniffActivity activity){
        this.activity=activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // Rollback applies when no more URLs are selected than batchTaskNum; e.g. 3 selected with
        // batchTaskNum 3 resets now.
        if(activity.selectedUrls.size()<=activity.batchTaskNum){
            activity.setLoadingCancelListener(null);
            activity.hasPendingTask=false;
            activity.cancelDialogShown=false;
            activity.selectedUrls.removeAll(activity.pendingUrls);
            activity.resourceAdapter.notifyDataSetChanged();
            activity.resetBatchState();
            activity.showLoadingById(R.string.str_cancelbatchtask_fail);
            return;
        }
        activity.hasPendingTask = true;
        activity.showLoading("正在取消创建任务", false);
        activity.setLoadingCancelListener(null);
        activity.cancelDialogShown=false;
    }
}
