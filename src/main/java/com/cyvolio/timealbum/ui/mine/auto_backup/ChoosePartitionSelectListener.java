/*
 * Handles a partition pick in the backup partition list by turning on the fragment's save control
 * and storing the chosen partition on the fragment.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;

class ChoosePartitionSelectListener implements BackupChoosePartitionAdapter.PartitionSelectListener{
    final ChoosePartitionFragment fragment;
    ChoosePartitionSelectListener(ChoosePartitionFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onPartitionSelected(XLUSBInfoResponse.Partition partition) {
        if(!fragment.saveConfigView.isEnabled()){
            fragment.saveConfigView.setEnabled(true);
        }
        // Each later pick replaces the earlier one, so only the last partition chosen is kept.
        fragment.selectedPartition=partition;
    }
}
