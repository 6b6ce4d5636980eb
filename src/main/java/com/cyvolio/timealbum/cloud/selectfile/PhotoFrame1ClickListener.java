package com.cyvolio.timealbum.cloud.selectfile;

import android.view.View;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.cloud.selectfile.util.FileInfo;

import java.util.Set;

class PhotoFrame1ClickListener implements View.OnClickListener {
    final PhotoGridAdapter adapter;
    final FileInfo item;
    final boolean selected;
    final Set selectSet;
    final int row;

    PhotoFrame1ClickListener(PhotoGridAdapter adapter, FileInfo item, boolean selected, Set selectSet, int row) {
        this.adapter = adapter;
        this.item = item;
        this.selected = selected;
        this.selectSet = selectSet;
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        XLLog.d(adapter.fragment.TAG, "点击文件:" + item.getPrimaryFile().getAbsolutePath() + ",选中状态:" + selected);
        // selected was captured when the row was bound and is not read from the set now.
        if (selected) {
            selectSet.remove(row * 4);
        } else {
            selectSet.add(row * 4);
        }
        adapter.fragment.updateSelection();
    }
}
