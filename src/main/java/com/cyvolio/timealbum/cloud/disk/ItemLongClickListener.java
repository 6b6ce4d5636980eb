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
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long j) {
        // Same one-off shift as the click listener.
        int i2 = i - 1;
        if (fragment.selectMode) {
            return true;
        }
        // Ignored at folder level 0 or below and for item index 0 or below; true is returned on
        // every path, so the event is always consumed.
        if (fragment.folderLevel <= 0 || i2 <= 0) {
            XLLog.d(fragment.TAG, "根目录不支持编辑操作");
            return true;
        }
        fragment.enterSelectMode(i2);
        return true;
    }
}
