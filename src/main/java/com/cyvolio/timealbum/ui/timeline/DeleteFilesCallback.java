/*
 * Handles the box's reply to a delete request: it matches each result to a requested file by id,
 * removes the matched files from the timeline's list and both controllers, then redraws and
 * notifies observers. If nothing was deleted, only a failure toast is shown.
 */
package com.cyvolio.timealbum.ui.timeline;

import android.widget.Toast;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLRtnResult;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.helper.XLFileChangeObservable;

import java.util.ArrayList;
import java.util.List;

/**
 * The box's answer to a delete: each file it reports deleted (result 0, or 2 for already gone)
 * leaves the list, both grids and the calendar; the others stay.
 */
class DeleteFilesCallback extends DeviceCallback {

    final TimelineFragment fragment;
    final List<XLFileBase> files;

    DeleteFilesCallback(TimelineFragment fragment, List<XLFileBase> files) {
        this.fragment = fragment;
        this.files = files;
    }

    @Override
    public boolean onRtnResultList(int rtn, String opId, int seq, XLRtnResult[] results) {
        // A fragment with no activity has no views to update, so the reply is dropped.
        if (fragment.getActivity() == null) {
            return true;
        }
        fragment.hideLoading();
        List<XLFileBase> deleted = new ArrayList<XLFileBase>();
        // A non-zero rtn or null results leaves deleted empty, which leads to the failure toast.
        if (rtn == 0 && results != null) {
            for (XLRtnResult result : results) {
                // For files 5 and 6 with results 5:0 and 6:1, only file 5 counts as deleted.
                if (result == null || (result.result != 0 && result.result != 2)) {
                    continue;
                }
                for (XLFileBase file : files) {
                    if (file.getFileId() == result.id) {
                        deleted.add(file);
                        // The first requested file with that id is taken.
                        break;
                    }
                }
            }
        }
        if (deleted.isEmpty()) {
            Toast.makeText(fragment.getActivity(), R.string.timeline_delete_fail, Toast.LENGTH_SHORT).show();
            return true;
        }
        for (XLFileBase file : deleted) {
            fragment.imageList.setSelectedId(file.getFileId());
            fragment.dayController.removeByTime(file.getFileId());
            fragment.monthController.removeFile(file.getFileId());
        }
        // The selection ends only when at least one file went.
        fragment.exitSelectionMode("delete");
        fragment.refreshViews();
        Toast.makeText(fragment.getActivity(), R.string.timeline_delete_success, Toast.LENGTH_SHORT).show();
        // Observers get the deleted files only, with the source "timeline", -1 and the DELETE
        // action.
        XLFileChangeObservable.getInstance().notifyChange("timeline", -1,
                XLFileChangeObservable.FileChangeAction.DELETE, deleted);
        return true;
    }
}
