/*
 * Closes the dialog on click without changing any fragment state.
 */
package com.cyvolio.timealbum.ui.backup.backup_dev_content;

import android.content.DialogInterface;

/**
 * @描述: 关闭dialog
 */
class DismissClickListener implements DialogInterface.OnClickListener {

    final BackUpDevContentFragment fragment;

    DismissClickListener(BackUpDevContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
