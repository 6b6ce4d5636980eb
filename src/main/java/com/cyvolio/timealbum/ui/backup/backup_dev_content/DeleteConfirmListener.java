/*
 * Runs when the delete confirmation is accepted. It shows a loading dialog, turns the selected
 * grid positions into file ids from the fragment's data list, asks the presenter to delete them
 * and closes the dialog.
 */
package com.cyvolio.timealbum.ui.backup.backup_dev_content;

import android.content.DialogInterface;

/**
 * @描述: 删除备份文件时确认删除，执行删除操作
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final BackUpDevContentFragment fragment;

    DeleteConfirmListener(BackUpDevContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.loadingDialog.showLoading("正在删除", true);
        // Each selected position must still index a valid entry in dataList, and ids follow the
        // iteration order of the selection.
        long[] ids = new long[fragment.editModeProxy.getSelectedPositions().size()];
        int index = 0;
        for (Integer i : fragment.editModeProxy.getSelectedPositions()) {
            ids[index] = fragment.dataList.get(i).getFileId();
            index ++;
        }
        fragment.presenter.deleteFiles(ids);
        dialog.dismiss();
    }
}
