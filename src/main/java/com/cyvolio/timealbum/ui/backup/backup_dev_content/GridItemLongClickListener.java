/*
 * A long press outside edit mode enters it, selects the pressed item and refreshes the select-all
 * label.
 */
package com.cyvolio.timealbum.ui.backup.backup_dev_content;

import android.view.View;
import android.widget.AdapterView;

/**
 * @描述: 长按触发编辑模式
 */
 class GridItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final BackUpDevContentFragment fragment;

    GridItemLongClickListener(BackUpDevContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // During edit mode a long press does nothing but still returns true, consuming the event.
        if (!fragment.editModeProxy.isEditing()) {
            fragment.editModeProxy.enterEditMode();
            fragment.editModeProxy.toggleItem(position);
            fragment.updateSelectAllText();
        }
        return true;
    }
}
