/*
 * Turns a tap on a partition row into a call to the owning fragment's listener with that
 * partition's device id and name. The fragment's adapter and listener fields are read at click
 * time, so both must be set before a row can be tapped.
 */
package com.cyvolio.timealbum.ui.backup.photo_album_disk_list;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceDetail;

/** 列表单击事件 */
class PartitionClickListener implements AdapterView.OnItemClickListener {
    final PartitionListFragment fragment;

    PartitionClickListener(PartitionListFragment partitionListFragment) {
        this.fragment = partitionListFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        XZBDeviceDetail partition = fragment.adapter.getPartition(position);
        // 通知分区列表被选中
        fragment.listener.onPartitionSelected(partition.getDeviceId(), partition.getPartitionName());
    }
}
