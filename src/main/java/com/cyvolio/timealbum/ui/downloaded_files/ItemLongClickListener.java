/*
 * Handles a long press on a list row. It starts edit mode and selects the pressed row; if edit
 * mode is already on, it does nothing.
 */
package com.cyvolio.timealbum.ui.downloaded_files;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final DownloadedFilesFragment fragment;

    ItemLongClickListener(DownloadedFilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!fragment.editModeController.isEditing()) {
            fragment.editModeController.enterEditMode();
            fragment.editModeController.toggleItem(position);
        }
        // Returning true consumes the long press, so Android does not also deliver a normal click
        // for it.
        return true;
    }
}
