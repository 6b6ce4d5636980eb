package com.cyvolio.timealbum.helper;

import android.content.DialogInterface;

class CreateTasksClickListener implements DialogInterface.OnClickListener {
    final ClipboardHelper helper;

    CreateTasksClickListener(ClipboardHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Progress starts at zero of the dialog's URL count before task creation begins.
        helper.activity.showLoading("正在创建任务(0/" + helper.dialog.getSelectedUrls().size() + ")", true);
        helper.onDialogConfirm();
    }
}
