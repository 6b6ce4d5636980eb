/*
 * Enters edit mode on a long press, starting at the pressed row after removing the header offset;
 * long presses already in edit mode do nothing.
 */
package com.cyvolio.timealbum.cloud.page;

import android.view.View;
import android.widget.AdapterView;

class RecentFileItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    final DailyRecentFileActivity activity;

    RecentFileItemLongClickListener(DailyRecentFileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        int i = position - 1;
        if (!this.activity.editMode)
            this.activity.enterEditModeAt(i);
        // Returning true consumes the press, so onItemClick does not also fire for it.
        return true;
    }
}
