/*
 * Tap handler for the completed-task list. In edit mode it only toggles the row's checkbox.
 * Otherwise it opens the detail screen for the tapped task.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.net.response.TaskInfo;
import com.cyvolio.timealbum.ui.remotedownload.RemoteDownloadTaskDetailActivity;

class CompletedTaskListItemClickListener implements AdapterView.OnItemClickListener {
    final RemoteDownloadCompletedTaskListFragment fragment;

    CompletedTaskListItemClickListener(RemoteDownloadCompletedTaskListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // With no host attached the tap is dropped, since edit mode cannot be checked.
        if (fragment.downloadHost == null) {
            return;
        }
        if (fragment.downloadHost.isEditMode()) {
            // In edit mode a tap only flips the row's selection, and the detail screen is never
            // opened.
            CheckBox mChk = (CheckBox) view
                    .findViewById(R.id.select_checkbox);
            mChk.toggle();
            return;
        }

        // Without completedAdapter the tap is dropped, although the task itself is read from the
        // parent's adapter.
        if (fragment.completedAdapter == null) {
            return;
        }
        // position counts the list's header row, as the parent's adapter does. There is no state
        // or canOperate check here.
        TaskInfo task = (TaskInfo) parent.getAdapter()
                .getItem(position);
        RemoteDownloadTaskDetailActivity.start(fragment.getActivity(), task);
    }
}
