/*
 * Long-press handler for the completed-task list that switches the host into edit mode and checks
 * the pressed row.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.cyvolio.timealbum.R;

class CompletedTaskListLongClickListener implements AdapterView.OnItemLongClickListener {
    final RemoteDownloadCompletedTaskListFragment fragment;

    CompletedTaskListLongClickListener(RemoteDownloadCompletedTaskListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // This acts only when a host exists and is not yet in edit mode; otherwise the press does
        // nothing.
        if (fragment.downloadHost != null && !fragment.downloadHost.isEditMode()) {
            CheckBox mChk = (CheckBox) view
                    .findViewById(R.id.select_checkbox);
            fragment.downloadHost.enterEditMode();
            mChk.setChecked(true);
        }
        // Returning true consumes every long press, so no ordinary item click follows it.
        return true;
    }
}
