/*
 * Toggles a whole day's selection from its date checkbox by emptying or filling that day's set of
 * selected slot numbers, then asks the fragment to refresh.
 */
package com.cyvolio.timealbum.cloud.selectfile;

import android.view.View;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.cloud.selectfile.util.FileInfoRef;

import java.util.List;

/**
 * 选择或取消选择视频列表中的某一天
 */
class DateSelectClickListener2 implements View.OnClickListener {
    private final SelectFileVideoAdapter adapter;
	private final FileInfoRef item;
    private final boolean selected;
    private final List indices;

    DateSelectClickListener2(SelectFileVideoAdapter adapter, FileInfoRef item, boolean selected, List indices) {
        this.adapter = adapter;
	    this.item = item;
	    this.selected = selected;
        this.indices = indices;
    }

    @Override
	public void onClick(View v) {
		XLLog.d(adapter.fragment.TAG, "点击日期:" + item.getTitle() + "(序号:" + item.getOrder() + ",选择状态:" + selected + ")");

		// selected was captured at bind time and means every file of the day was chosen. Otherwise
		// the values 0 to indices.size()-1 are added, so a day of 6 files ends up holding 0 to 5.
		// The list's elements are never read, only its size.
		if (selected) {
			adapter.fragment.selectedIndexes.get(item.getOrder()).clear();
		} else {
			for (int i = 0; i < indices.size(); i++) {
				adapter.fragment.selectedIndexes.get(item.getOrder()).add(i);
			}
		}

		adapter.fragment.updateSelectionState();
	}
	
}
