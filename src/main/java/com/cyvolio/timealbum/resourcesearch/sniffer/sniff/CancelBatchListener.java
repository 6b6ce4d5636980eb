/*
 * Handles the cancel button of the batch creation dialog in one of two ways, chosen by comparing
 * the selectedUrls size with currentTaskNum.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

import android.content.DialogInterface;

import com.cyvolio.timealbum.R;

//取消询问中
class CancelBatchListener implements DialogInterface.OnClickListener {
    final SniffResultActivity activity;

    CancelBatchListener(SniffResultActivity sniffResultActivity) {
        this.activity = sniffResultActivity;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        // Once currentTaskNum has reached the selection size, the cancel hook is cleared, failed
        // URLs leave the selection before the list is redrawn, batch state is reset and a message
        // is shown.
        if (this.activity.selectedUrls.size() <= this.activity.currentTaskNum) {//完成询问
            this.activity.setLoadingCancelListener(null);
            this.activity.unusedFlagI = false;
            this.activity.sniffResultPending = false;
            this.activity.selectedUrls.removeAll(this.activity.failedUrls);
            this.activity.videoAdapter.notifyDataSetChanged();
            this.activity.resetBatchState();
            this.activity.showLoadingById(R.string.str_cancelbatchtask_fail);
            return;
        }
        // Otherwise unusedFlagI is set to true and a loading message is shown before the cancel
        // hook is cleared.
        this.activity.unusedFlagI = true;
        this.activity.showLoading("正在取消创建任务", false);
        this.activity.setLoadingCancelListener(null);
        this.activity.sniffResultPending = false;
    }
}
