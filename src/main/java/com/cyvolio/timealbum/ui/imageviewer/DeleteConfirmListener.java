/*
 * Handles the OK button of the delete confirmation and picks one of three delete paths. An
 * XLFileItem has its sync task stopped and is removed from the viewer's list right here. Other
 * files go to the activity's album delete when tagId > 0, or else to its device delete. Those two
 * finish asynchronously and update the list in their own callbacks.
 */
package com.cyvolio.timealbum.ui.imageviewer;

import android.content.DialogInterface;
import android.widget.Toast;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.dev.xl_file.XLFileItem;
import com.cyvolio.timealbum.download.newimpl.FileSyncManager;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final ImageViewerActivity activity;
    final XLFileBase file;

    DeleteConfirmListener(ImageViewerActivity viewerActivity, XLFileBase fileToDelete) {
        this.activity = viewerActivity;
        this.file = fileToDelete;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        if (file instanceof XLFileItem) {
            XLFileItem item = (XLFileItem) file;
            FileSyncManager.getInstance().stopTask(item.getExtra(), ((ConfirmDialog) dialog).isChecked());
            Toast.makeText(activity, R.string.timeline_delete_success, Toast.LENGTH_SHORT).show();
            activity.imageFileCollection.removeFile(file);
            activity.needRefreshOnExit = true;
            if (activity.imageFileCollection.getCount() > 0) {
                // Pulls the position back until it is valid again: with 3 items and curPosition 2,
                // removing one leaves count 2, so curPosition becomes 1.
                while (activity.imageFileCollection.getCount() <= activity.curPosition) {
                    --activity.curPosition;
                }

                activity.titleText.setText(activity.imageFileCollection.getFileItem(activity.curPosition).getFileName());
            }

            activity.pagerAdapter.notifyDataSetChanged();
            // The activity finishes once the last image is gone, since no page is left to show.
            if (activity.pagerAdapter.getCount() == 0) {
                activity.finish();
            }
        } else if (activity.tagId > 0) {
            activity.deleteAlbumFile(file);
        } else {
            activity.deleteFromDevice(file);
        }

    }
}
