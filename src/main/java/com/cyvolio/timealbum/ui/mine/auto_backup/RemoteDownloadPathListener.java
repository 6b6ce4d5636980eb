/*
 * Records each path picked in the remote-download partition list into the fragment's
 * curPartitionPath, which saveConfig later writes with ":/" appended.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

import com.cyvolio.timealbum.ui.mine.remotedownload.partition.PartitionAdapter;

class RemoteDownloadPathListener implements PartitionAdapter.PartitionSelectListener {
    final ChoosePartitionFragment partitionFragment;

    RemoteDownloadPathListener(ChoosePartitionFragment choosePartitionFragment) {
        partitionFragment = choosePartitionFragment;
    }

    @Override
    public void onPartitionSelected(String path) {
        partitionFragment.curPartitionPath = path;
    }
}
