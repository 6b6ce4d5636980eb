/*
 * Routes taps on upload list rows by the fragment's mode. In edit mode a tap toggles the row's
 * position in the fragment's selection set and asks the fragment to refresh. Otherwise it logs the
 * tapped item and opens that task's file.
 */
package com.cyvolio.timealbum.cloud.transmit;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.cloud.transmit.upload.UploadTaskInfo;

class UploadItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final UploadListFragment fragment;

    UploadItemClickListener(UploadListFragment uploadListFragment) {
        fragment = uploadListFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(fragment.editMode)
        {
            // A position that is already selected is removed, and an unselected one is added.
            if(fragment.selectedPositions.contains(Integer.valueOf(position)))
                fragment.selectedPositions.remove(position);
            else
            fragment.selectedPositions.add(Integer.valueOf(position));
            fragment.updateSelection();
         } else
        {
            XLLog.d(fragment.TAG, fragment.taskAdapter.getItem(position).toString());
            // In UploadListAdapter, view type 0 marks unfinished task rows and type 1 marks
            // completed ones.
            if(fragment.taskAdapter.getItemViewType(position) == 0 || fragment.taskAdapter.getItemViewType(position) == 1)
            {
                UploadTaskInfo uploadTaskInfo = (UploadTaskInfo)fragment.taskAdapter.getItem(position);
                fragment.openTaskFile(uploadTaskInfo);
            }
            return;
        }
    }
}
