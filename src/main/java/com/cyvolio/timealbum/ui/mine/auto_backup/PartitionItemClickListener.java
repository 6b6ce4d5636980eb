/*
 * Keeps the adapter's selectedRoot in step with taps and reports only real changes of selection.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;

/**
 * 分区被点击时的处理
 */

class PartitionItemClickListener implements View.OnClickListener {

    final BackupChoosePartitionAdapter partitionAdapter;

    PartitionItemClickListener(BackupChoosePartitionAdapter backupChoosePartitionAdapter) {
        partitionAdapter = backupChoosePartitionAdapter;
    }

    @Override
    public void onClick(View v) {
        // The button's tag must be its row position as an Integer.
        Integer position = (Integer)((RadioButton)v).getTag();
        XLUSBInfoResponse.Partition curPartition = (XLUSBInfoResponse.Partition) partitionAdapter.getItem(position.intValue());
        // Tapping the already selected root does nothing; for example, tapping root A twice calls
        // the listener once.
        if (!TextUtils.equals(curPartition.root, partitionAdapter.selectedRoot)) {
            partitionAdapter.selectedRoot = curPartition.root;
            if (partitionAdapter.partitionSelectListener != null) {
                partitionAdapter.partitionSelectListener.onPartitionSelected(curPartition);
            }
            // Redraws the list so every row's radio button reflects the new selectedRoot.
            partitionAdapter.notifyDataSetChanged();
        }
    }
}
