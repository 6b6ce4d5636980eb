/*
 * Handles an integer-array delete reply. A resultCode of 0 or 2 counts as success: the file leaves
 * the viewer's list, the position is clamped into the smaller list and the title updated, the
 * pager refreshed, and a DELETE change broadcast. Any other code only shows the failure toast. The
 * values and count arguments are not read.
 */
package com.cyvolio.timealbum.ui.imageviewer;

import android.widget.Toast;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.helper.XLFileChangeObservable;

class DeleteStatusCallback extends DeviceCallback {
    final ImageViewerActivity activity;
    final XLFileBase file;

    DeleteStatusCallback(ImageViewerActivity viewerActivity, XLFileBase deletedFile) {
        this.activity = viewerActivity;
        this.file = deletedFile;
    }

    @Override
    public boolean onIntArrayResult(int resultCode, String message, int code, int[] values, int count) {
        this.activity.dismissLoading();
        if (resultCode != 0 && resultCode != 2) {
            Toast.makeText(activity, R.string.timeline_delete_fail, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.timeline_delete_success, Toast.LENGTH_SHORT).show();
            activity.imageFileCollection.removeFile(file);
            activity.needRefreshOnExit = true;
            if (activity.imageFileCollection.getCount() > 0) {
                // Steps back until curPosition is a valid index; 4 items with curPosition 3 leaves
                // 3 items and position 2.
                while (activity.imageFileCollection.getCount() <= activity.curPosition) {
                    --activity.curPosition;
                }

                activity.titleText.setText(activity.imageFileCollection.getFileItem(activity.curPosition).getFileName());
            }

            activity.pagerAdapter.notifyDataSetChanged();
            activity.sendFileChangedBroadcast(file, XLFileChangeObservable.FileChangeAction.DELETE);
        }

        return true;
    }
}
