/*
 * Closes the soft keyboard for the folder name input via the dialog's activity, then dismisses the
 * new-folder dialog without sending any request.
 */
package com.cyvolio.timealbum.cloud.a;

import android.view.View;

import com.cyvolio.timealbum.cloud.utils.KeyBoardUtils;

// 取消新建文件夹
class NewFolderCancelListener implements View.OnClickListener {
    final NewFolderDialog dialog;

    NewFolderCancelListener(NewFolderDialog outer) {
        this.dialog = outer;
    }

    @Override
    public void onClick(View v) {
        KeyBoardUtils.closeKeybord(dialog.nameInput, dialog.activity);
        dialog.dismiss();
    }
}
