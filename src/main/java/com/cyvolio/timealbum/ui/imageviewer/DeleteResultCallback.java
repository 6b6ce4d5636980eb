/*
 * Handles the device reply to a delete request and updates the viewer to match. Only the first
 * entry of the results array is read. A result of 0 or 2 counts as deleted: the file leaves the
 * list, the position is clamped, the pager refreshes, a DELETE change is broadcast, and the
 * activity closes if nothing is left. A result of 3 gives the long "unauthorized" toast. Any other
 * reply, including a non-zero resultCode or an empty array, gives the plain failure toast.
 */
package com.cyvolio.timealbum.ui.imageviewer;

import android.widget.Toast;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.helper.XLFileChangeObservable;

class DeleteResultCallback extends DeviceCallback {
    final ImageViewerActivity activity;
    final XLFileBase file;

    DeleteResultCallback(ImageViewerActivity viewerActivity, XLFileBase deletedFile) {
        this.activity = viewerActivity;
        this.file = deletedFile;
    }

    @Override
    public boolean onFileResults(int resultCode, String message, int code, XLFileRtnResult[] results) {
        // The loading indicator is dismissed first, so it goes away on every path, failure
        // included.
        activity.dismissLoading();
        boolean deleted = false;
        // Starting at true means a reply that never reaches the inner checks falls through to the
        // generic failure toast.
        boolean authorized = true;
        if (resultCode == 0 && results != null && results.length > 0) {
            XLFileRtnResult result = results[0];
            if (result != null && (result.result == 0 || result.result == 2)) {
                deleted = true;
                authorized = true;
                Toast.makeText(activity, R.string.timeline_delete_success, Toast.LENGTH_SHORT).show();
                activity.imageFileCollection.removeFile(file);
                activity.needRefreshOnExit = true;
                if (activity.imageFileCollection.getCount() > 0) {
                    // If curPosition now points past the end, it steps back to the last item: for
                    // example, 5 items with the last one shown leaves curPosition at 3.
                    while (activity.imageFileCollection.getCount() <= activity.curPosition) {
                        --activity.curPosition;
                    }

                    activity.titleText.setText(activity.imageFileCollection.getFileItem(activity.curPosition).getFileName());
                }

                activity.pagerAdapter.notifyDataSetChanged();
                // The broadcast goes out only after the adapter refresh, so the viewer's own list
                // is already updated when others hear of the delete.
                activity.sendFileChangedBroadcast(file, XLFileChangeObservable.FileChangeAction.DELETE);
                if (activity.pagerAdapter.getCount() == 0) {
                    activity.finish();
                }
            } else if (result != null && result.result == 3) {
                deleted = false;
                authorized = false;
            } else {
                deleted = false;
                authorized = true;
            }
        }

        // Success showed its own toast above, so only a failure reaches here.
        if (!deleted) {
            if (authorized) {
                Toast.makeText(activity, R.string.timeline_delete_fail, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, R.string.timeline_delete_some_unAuthorized, Toast.LENGTH_LONG).show();
            }
        }

        return true;
    }
}
