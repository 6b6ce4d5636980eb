/*
 * When the confirm dialog's button is clicked, asks the fragment of whichever tab is showing to
 * delete its selected tasks, passing on the dialog's isChecked value, then dismisses the dialog;
 * the cast requires the dialog to be a ConfirmDialog.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.content.DialogInterface;

import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;

/**
 * 描述：删除离线下载监听
 */
class ConfirmDialogListener  implements DialogInterface.OnClickListener{
    final RemoteDownloadActivity activity;

    ConfirmDialogListener(RemoteDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if(activity.currentTab == 0){
            activity.firstTabFragment.deleteSelectedTasks(((ConfirmDialog) dialogInterface).isChecked());
        }else{
            activity.secondTabFragment.deleteSelectedTasks(((ConfirmDialog) dialogInterface).isChecked());
        }

        dialogInterface.dismiss();

    }
}
