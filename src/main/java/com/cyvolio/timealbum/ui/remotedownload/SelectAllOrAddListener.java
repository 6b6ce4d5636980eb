/*
 * Handler for a button with two roles. Outside edit mode it opens the create-download screen and
 * records a stat event. In edit mode it works as a select-all toggle on the current tab's page: it
 * fills the adapter's checked-state and checked-task maps for rows 0 to count-1, or clears them if
 * every row is already flagged. updateSelectionUi runs on both paths.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.content.Intent;
import android.view.View;

import com.cyvolio.timealbum.net.response.TaskInfo;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

class SelectAllOrAddListener implements View.OnClickListener {
    final RemoteDownloadListActivity activity;

    SelectAllOrAddListener(RemoteDownloadListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // editMode 1 is the same edit-mode value the back handlers test.
        if (activity.editMode == 1) {
            int count;
            int i;
            if (activity.tabIndex == 0) {
                count = activity.downloadingPage.getTaskAdapter().getCount();
                // If every row is already flagged, the tap clears the selection, calls
                // updateSelectionUi() and returns. An empty list takes this path too, since 0
                // equals an empty flag map.
                if (count == activity.downloadingPage.getTaskAdapter().getCheckedStates().size()) {
                    activity.downloadingPage.getTaskAdapter().clearSelection();
                    activity.downloadingPage.getTaskAdapter().notifyDataSetChanged();
                    activity.updateSelectionUi();
                    return;
                } else {
                    for (i = 0; i < count; i++) {
                        // The keys are row positions, so the map size equals count only when every
                        // row is flagged. For example, 5 rows with 2 flagged gives size 2, and
                        // this loop adds the other 3.
                        activity.downloadingPage.getTaskAdapter().getCheckedStates().put(i, true);
                        // The row's TaskInfo is stored under the same position key, which keeps
                        // both maps in step.
                        activity.downloadingPage.getTaskAdapter().getCheckedTasks().put(i, (TaskInfo) activity.downloadingPage
                                .getTaskAdapter().getItem(i));
                        activity.downloadingPage.getTaskAdapter().setSelectedCount(count);
                        activity.downloadingPage.getTaskAdapter().notifyDataSetChanged();
                    }
                    activity.downloadingPage.getTaskAdapter().setSelectedCount(count);
                }
            } else {
                // The finished tab repeats the same toggle using finishedPage's adapter.
                count = activity.finishedPage.getAdapter().getCount();
                if (count == activity.finishedPage.getAdapter().getCheckedStates().size()) {
                    activity.finishedPage.getAdapter().clearSelection();
                    activity.finishedPage.getAdapter().notifyDataSetChanged();
                    activity.updateSelectionUi();
                    return;
                } else {
                    for (i = 0; i < count; i++) {
                        activity.finishedPage.getAdapter().getCheckedStates().put(i, true);
                        activity.finishedPage.getAdapter().getCheckedTasks().put(i, (TaskInfo) activity.finishedPage
                                .getAdapter().getItem(i));
                        activity.finishedPage.getAdapter().setSelectedCount(count);
                        activity.finishedPage.getAdapter().notifyDataSetChanged();
                    }
                    activity.finishedPage.getAdapter().setSelectedCount(count);
                }
            }
            activity.updateSelectionUi();
        } else {
            // Outside edit mode the button opens the create-download screen.
            Intent intent = new Intent(activity, CreateRemoteDownloadActivity.class);
            activity.startActivity(intent);
            StatHelperConst.download_manage_add.onEvent();
        }
    }
}
