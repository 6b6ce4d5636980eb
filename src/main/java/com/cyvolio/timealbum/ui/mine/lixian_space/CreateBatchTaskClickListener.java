/*
 * Dialog button handler that dismisses the dialog and clears creatingBatch; when not every batch
 * task is created yet, it shows a cancelable progress dialog.
 */
package com.cyvolio.timealbum.ui.mine.lixian_space;

import android.content.DialogInterface;

import com.cyvolio.timealbum.R;

/**
 * Create batch task click listener.
 */
class CreateBatchTaskClickListener implements DialogInterface.OnClickListener {
    final LiXianSpaceFragment fragment;

    CreateBatchTaskClickListener(LiXianSpaceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.creatingBatch = false;
        if (fragment.batchTasks.size() > fragment.createdCount) {
            // The format gets the created count and then the total, e.g. 3 and 5 after three of
            // five tasks.
            fragment.showLoading(String.format(fragment.getString(R.string.str_sniffer_creatingbatchtask),
                    fragment.createdCount, fragment.batchTasks.size()), true);
        }
    }
}
