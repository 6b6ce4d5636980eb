/*
 * Click handler for the declining answer of the save-on-exit prompt. It closes the dialog, records
 * the statistics event and, only when finishOnExit is true, finishes the settings activity;
 * nothing is saved.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

import android.content.DialogInterface;

import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

class BackupSettingExitListener implements DialogInterface.OnClickListener {

    final BackupSettingActivityNew settingActivity;
    /**
     * When false, the user stays on the settings screen after the dialog closes.
     */
    final boolean finishOnExit;

    BackupSettingExitListener(BackupSettingActivityNew backupSettingActivityNew, boolean finishOnExit) {
        settingActivity = backupSettingActivityNew;
        this.finishOnExit = finishOnExit;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        StatHelperConst.photo_exit_save_hint_no.onEvent();
        if (finishOnExit) {
            settingActivity.finish();
        }
    }
}
