/*
 * Routes a partition-setting result to the fragment's dialogs: success shows the success dialog,
 * and failure shows the failure dialog with the error appended.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

class PartitionFragmentCallback implements ChoosePartitionFragment.SetResultCallback {

    final ChoosePartitionFragment partitionFragment;

    PartitionFragmentCallback(ChoosePartitionFragment choosePartitionFragment) {
        partitionFragment = choosePartitionFragment;
    }

    @Override
    public void onSuccess(String root) {
        // This is the same success dialog that saveConfig shows when no partition was picked.
        partitionFragment.showSuccessDialog();
    }

    @Override
    public void onFailure(String error) {
        partitionFragment.showFailureDialog(error);
    }
}
