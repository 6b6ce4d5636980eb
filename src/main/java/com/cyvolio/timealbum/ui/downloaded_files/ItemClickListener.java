/*
 * Handles a tap on a list row. In edit mode, the tap toggles the row's selection. Otherwise, it
 * opens the file at that position.
 */
package com.cyvolio.timealbum.ui.downloaded_files;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final DownloadedFilesFragment fragment;

    ItemClickListener(DownloadedFilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is passed through unchanged, so it must index the same list the edit
        // controller and openFile use.
        if (fragment.editModeController.isEditing()) {
            fragment.editModeController.toggleItem(position);
        } else {
            fragment.openFile(position);
        }
    }
}
