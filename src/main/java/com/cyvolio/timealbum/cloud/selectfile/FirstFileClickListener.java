/*
 * Toggles the first, leftmost video of one row in its day's set of selected slot numbers, then
 * asks the fragment to refresh the selection.
 */
package com.cyvolio.timealbum.cloud.selectfile;

import android.view.View;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.cloud.selectfile.util.FileInfoRef;

import java.util.Set;

/**
 * 选择或取消选择视频列表中第一个视频
 */
class FirstFileClickListener implements View.OnClickListener {
    private final SelectFileVideoAdapter adapter;
    private final FileInfoRef item;
    /**
     * The checked state seen when the row was bound, so the row must be rebound before a second
     * click can undo the first.
     */
    private final boolean selected;
    private final Set selectedIndexes;
    private final int index;

    FirstFileClickListener(SelectFileVideoAdapter adapter, FileInfoRef item, boolean selected, Set selectedIndexes, int index) {
        this.adapter = adapter;
        this.item = item;
        this.selected = selected;
        this.selectedIndexes = selectedIndexes;
        this.index = index;
    }

    @Override
	public void onClick(View v) {
        XLLog.d(adapter.fragment.TAG, "点击文件:" + item.getPrimaryFile().getAbsolutePath() + ",选中状态:" + selected);

        // The first column's slot is index*4, so a row at level 3 uses slot 12.
        if (selected) {
            selectedIndexes.remove(index * 4);
        } else {
            selectedIndexes.add(index * 4);
        }

        adapter.fragment.updateSelectionState();
    }

}
