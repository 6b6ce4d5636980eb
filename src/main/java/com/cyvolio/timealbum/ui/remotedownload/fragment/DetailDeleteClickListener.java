/*
 * Click handler that asks for confirmation before the detail fragment's task is deleted. The
 * dialog is cancelable and has a checkbox for also deleting the files on disk. The handler passes
 * itself to both button listeners, which reach the fragment through its owner field.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import android.view.View;

import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;

class DetailDeleteClickListener implements View.OnClickListener {
    final RemoteDownloadTaskDetailFragment owner;

    DetailDeleteClickListener(RemoteDownloadTaskDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ConfirmDialog dialog = new ConfirmDialog(owner.getActivity());
        dialog.setDeleteCheckVisible(true);
        dialog.setCancelable(true);
        dialog.setContent("确定要删除这些任务？");
        dialog.getDeleteCheckBox().setText("同时删除硬盘上的文件");
        dialog.setDeleteCheckVisible(true);
        dialog.setCanceledOnTouchOutside(true);
        // The left button cancels and the right button confirms; the confirm listener reads the
        // checkbox state only when clicked.
        dialog.setLeftButtonListener(new DeleteCancelListener(this));
        dialog.setRightButtonListener(new DeleteConfirmListener(this));
        dialog.show();
    }
}
