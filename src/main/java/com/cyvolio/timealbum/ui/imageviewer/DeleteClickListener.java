/*
 * Handles the delete button in the image viewer. It reads the file on the current pager page and
 * opens the activity's delete dialog. A local XLFileItem always gets the dialog; any other file
 * gets it only when a current device exists and reports isRemoteAndFlagSet, otherwise a
 * no-connected-device toast is shown.
 */
package com.cyvolio.timealbum.ui.imageviewer;

import android.view.View;
import android.widget.Toast;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.dev.xl_file.XLFileItem;

class DeleteClickListener implements View.OnClickListener {

    final ImageViewerActivity activity;

    DeleteClickListener(ImageViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The pager's current position is used directly as the index into imageFileCollection,
        // with no offset applied.
        XLFileBase imageItem = activity.imageFileCollection.getFileAt(activity.viewPager.getCurrentItem());
        if (imageItem instanceof XLFileItem) { // 本地
            activity.showDeleteDialog(imageItem);
        } else {
            XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
            if (device != null && device.isRemoteAndFlagSet()) {
                activity.showDeleteDialog(imageItem);
            } else {
                Toast.makeText(activity, R.string.no_connect_device, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
