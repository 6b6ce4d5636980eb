/*
 * Decides what back does. In mode 0 it first returns the file list from selection mode to normal
 * mode, and finishes the activity only once the list is already normal. In any other mode it
 * finishes the activity at once.
 */
package com.cyvolio.timealbum.ui.downloaded_files.deprecated;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final CompletedDownloadActivity activity;

    BackClickListener(CompletedDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.mode == 0) {

            if (activity.otherFragment.getAdapter().listType == OtherFragment.FileListAdapter.ListType.LIST_TYPE_NORMAL) {
                activity.finish();
            } else {
                activity.otherFragment.setListType(OtherFragment.FileListAdapter.ListType.LIST_TYPE_NORMAL);
            }
        } else {
            activity.finish();
        }

    }

}
