package com.cyvolio.timealbum.cloud.selectfile;

import android.view.View;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.cloud.selectfile.util.FileInfo;

import java.util.List;

class DateSelectClickListener implements View.OnClickListener {
    final PhotoGridAdapter adapter;
    final FileInfo item;
    final boolean selected;
    final List dateList;

    DateSelectClickListener(PhotoGridAdapter adapter, FileInfo item, boolean selected, List dateList) {
        this.adapter = adapter;
        this.item = item;
        this.selected = selected;
        this.dateList = dateList;
    }

    @Override
    public void onClick(View v) {
        XLLog.d(adapter.fragment.TAG, "点击日期:" + item.getTitle() + "(序号:" + item.getOrder() + ",选择状态:" + selected + ")");
        // selected is the state captured when the header was bound, so it decides which way the
        // toggle goes.
        if (selected) {
            // 反选
            adapter.fragment.selectedPerFolder.get(item.getOrder()).clear();
        } else {
            // 全选
            for (int i = 0; i < dateList.size(); i++) {
                // Select-all adds keys 0 through size−1, one per entry of dateList; with three
                // photos the set becomes {0, 1, 2}, which makes its size match dateList so the
                // header shows as checked.
                adapter.fragment.selectedPerFolder.get(item.getOrder()).add(i);
            }
        }
        adapter.fragment.updateSelection();
    }
}
