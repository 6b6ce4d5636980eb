/*
 * Fills the partition list for the remote-download flow once space entries arrive, replacing the
 * list's adapter with a PartitionAdapter and enabling the save button.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.net.response.RemoteDownloadBoxSpaceResponse;
import com.cyvolio.timealbum.ui.mine.remotedownload.partition.PartitionAdapter;

import java.util.List;

class StorageSpaceCallback implements ChoosePartitionFragment.SpaceListener {
    final ChoosePartitionFragment partitionFragment;

    StorageSpaceCallback(ChoosePartitionFragment choosePartitionFragment) {
        partitionFragment = choosePartitionFragment;
    }

    @Override
    public void onSpacesLoaded(List<RemoteDownloadBoxSpaceResponse.SpaceEntity> spaces) {
        // With null or empty spaces nothing changes, so the save button keeps the disabled state
        // that initViews gave it.
        if (spaces != null && !spaces.isEmpty()) {
            // Example: in remote-download mode with curPartitionPath "D", the preselected letter
            // is "D:/", the same form saveConfig writes; other types use the device's stored
            // remote download letter.
            String curShowLetter = partitionFragment.partitionType == ChoosePartitionFragment.PartitionTypes.TYPE_REMOTE_DOWNLOAD
                    ? partitionFragment.curPartitionPath + ":/"
                    : XZBDeviceManager.getInstance().getCurrentDevice().getRemoteDownloadLetter();
            partitionFragment.remoteAdapter = new PartitionAdapter(partitionFragment.hostActivity, spaces, curShowLetter);
            // pathListener copies each new pick into curPartitionPath.
            partitionFragment.remoteAdapter.setSelectListener(partitionFragment.pathListener);
            partitionFragment.partitionList.setAdapter(partitionFragment.remoteAdapter);
            partitionFragment.saveConfigView.setEnabled(true);
            // The footer shows a fixed label followed by userDir with its ".private" part
            // replaced; userDir comes from the fragment arguments.
            String path = "移动磁盘-" + partitionFragment.userDir.replaceAll(".private", "私密文件");
            partitionFragment.footerInfoView.setText(path);
        }
    }
}
