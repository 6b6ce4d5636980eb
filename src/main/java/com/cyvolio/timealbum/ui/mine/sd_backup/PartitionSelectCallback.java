/*
 * Receives the chooser's selection and stores the chosen name as sdcardBackupPath in the cached
 * config. The label goes unused, and nothing is written if no config has been fetched.
 */
package com.cyvolio.timealbum.ui.mine.sd_backup;

import com.cyvolio.timealbum.ui.mine.auto_backup.ChoosePartitionFragment;

class PartitionSelectCallback implements ChoosePartitionFragment.PartitionChosenListener {

    final MineSdCardActivity activity;

    PartitionSelectCallback(MineSdCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPartitionChosen(String label, String name) {
        if (null != activity.devConfig) {
            activity.devConfig.sdcardBackupPath = name;
        }
    }
}
