/*
 * Select-all toggle on the title bar's right button: it clears the selection when everything is
 * selected, otherwise restores it, and then updates its own label.
 */
package com.cyvolio.timealbum.ui.backup.backup_dev_content;

import android.view.View;

class SelectAllClickListener implements View.OnClickListener {
    final BackUpDevContentFragment fragment;
    SelectAllClickListener(BackUpDevContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.editModeProxy.isAllSelected()) {
            fragment.editModeProxy.clearSelection();
        } else {
            fragment.editModeProxy.restoreSelection();
        }
        fragment.updateSelectAllText();
    }
}
