/*
 * Closes the soft keyboard for the rename input via the dialog's activity, then dismisses the
 * rename dialog without sending a request.
 */
package com.cyvolio.timealbum.cloud.a;

import android.view.View;

import com.cyvolio.timealbum.cloud.utils.KeyBoardUtils;

// 取消重命名文件
class RenameCancelListener implements View.OnClickListener {
    final RenameFileDialog dialog;

    RenameCancelListener(RenameFileDialog outer) {
        this.dialog = outer;
    }

    @Override
    public void onClick(View v) {
        KeyBoardUtils.closeKeybord(dialog.nameInput, dialog.activity);
        dialog.dismiss();
    }
}
