/*
 * On click, logs the selected positions and hands the activity's selectedFiles to the edit
 * callback's onConfirm.
 */
package com.cyvolio.timealbum.cloud.page;

import android.view.View;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditCallback;

import java.util.Arrays;

class SelectedPositionLogListener implements View.OnClickListener
{
    final DailyRecentFileActivity activity;
    final EditCallback helper;

    SelectedPositionLogListener(DailyRecentFileActivity activity, EditCallback helper)
    {
        this.activity = activity;
        this.helper = helper;
    }

    @Override
    public void onClick(View view)
    {
        // The log shows positions, while onConfirm receives the separate selectedFiles list.
        XLLog.d(activity.TAG, "选中的位置是：" + Arrays.asList(this.activity.selectedPositions.toArray()));
        this.helper.onConfirm(this.activity.selectedFiles);
    }
}
