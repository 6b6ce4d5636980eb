/*
 * Long-press handler for the active task list: outside edit mode it asks the callback to enter
 * edit mode and checks the pressed row.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.cyvolio.timealbum.R;

class TaskListLongClickListener implements AdapterView.OnItemLongClickListener {
    final RemoteDownloadTaskListFragment listFragment;

    TaskListLongClickListener(RemoteDownloadTaskListFragment fragment) {
        listFragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (listFragment.callback != null && !listFragment.callback.isEditMode()) {
            CheckBox mChk = (CheckBox) view.findViewById(R.id.select_checkbox);
            listFragment.callback.enterEditMode();
            mChk.setChecked(true);
        }
        // Every long press is consumed, even in edit mode or with no callback, so no click fires
        // after it.
        return true;
    }
}
