package com.cyvolio.timealbum.cloud.transmit;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.cloud.transmit.upload.UploadTaskInfo;

/**
 * Row taps: in edit mode a tap toggles selection, otherwise it opens the task's file.
 */
class UploadItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final UploadListFragment fragment;

    UploadItemClickListener(UploadListFragment uploadlistfragment) {
        fragment = uploadlistfragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        if(fragment.editMode)
        {
            // Selection is keyed by list position, matching what the adapter checks when it binds.
            if(fragment.selectedPositions.contains(Integer.valueOf(i)))
                fragment.selectedPositions.remove(i);
            else
            fragment.selectedPositions.add(Integer.valueOf(i));
            // Lets the fragment refresh after the selection changes.
            fragment.updateSelection();
         } else
        {
            XLLog.d(fragment.TAG, fragment.taskAdapter.getItem(i).toString());
            // getItemViewType only returns 0 or 1, so every tapped row opens its file.
            if(fragment.taskAdapter.getItemViewType(i) == 0 || fragment.taskAdapter.getItemViewType(i) == 1)
            {
                UploadTaskInfo uploadtaskinfo = (UploadTaskInfo)fragment.taskAdapter.getItem(i);
                fragment.openTaskFile(uploadtaskinfo);
            }
            return;
        }
    }
}
