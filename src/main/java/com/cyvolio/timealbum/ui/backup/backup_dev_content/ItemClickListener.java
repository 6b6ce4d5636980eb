/*
 * Grid tap handler: in edit mode a tap toggles that position's selection and refreshes the
 * select-all label; otherwise it opens the image viewer at that position.
 */
package com.cyvolio.timealbum.ui.backup.backup_dev_content;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final BackUpDevContentFragment fragment;

    ItemClickListener(BackUpDevContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        if (fragment.editModeProxy.isEditing2()) {
            fragment.editModeProxy.toggleItem(position);
            fragment.updateSelectAllText();
        } else {
            fragment.openImageViewer(position);
        }
    }
}
