/*
 * A long press on a row enters selection mode with that row preselected. It does nothing if
 * selection mode is already on, if the folder level is zero or below, or if the row's index is
 * zero or below. The event is consumed in every case.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.library.utils.XLLog;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final DiskDirFragment fragment;

    ItemLongClickListener(DiskDirFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        int index = position - 1;
        if (fragment.selectMode) {
            return true;
        }
        if (fragment.folderLevel <= 0 || index <= 0) {
            XLLog.d(fragment.TAG, "根目录不支持编辑操作");
            return true;
        }
        fragment.enterSelectMode(index);
        return true;
    }
}
