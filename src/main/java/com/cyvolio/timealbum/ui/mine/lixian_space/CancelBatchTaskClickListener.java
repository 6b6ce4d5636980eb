/*
 * Confirm handler of the dialog that cancels batch task creation; it compares the batch size with
 * the number already created to choose between finishing at once and waiting.
 */
package com.cyvolio.timealbum.ui.mine.lixian_space;

import android.content.DialogInterface;

import com.cyvolio.timealbum.R;

/**
 * Cancel batch task click listener.
 */
class CancelBatchTaskClickListener implements DialogInterface.OnClickListener {
    final LiXianSpaceFragment fragment;

    CancelBatchTaskClickListener(LiXianSpaceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Every batch task is already created, so the flags are cleared, the queued removals are
        // dropped and the batch state is reset at once; e.g. 5 tasks with createdCount 5 land
        // here.
        if (fragment.batchTasks.size() <= fragment.createdCount) {
            fragment.activity.setLoadingCancelListener(null);
            fragment.cancelingBatch = false;
            fragment.creatingBatch = false;
            fragment.batchTasks.removeAll(fragment.tasksToRemove);
            fragment.resetBatchState();
            fragment.activity.showLoadingById(R.string.str_cancelbatchtask_fail);
        } else {
            // Tasks remain, e.g. 5 with createdCount 3: cancelingBatch is set and a non-cancelable
            // loading dialog is shown.
            fragment.cancelingBatch = true;
            fragment.showLoading("正在取消创建任务", false);
            fragment.activity.setLoadingCancelListener(null);
            fragment.creatingBatch = false;
        }
    }
}
