/*
 * Edit-mode confirm handler for saving selected recent files. After checking the cloud disk and
 * the selection, it wraps each item as an AlbumFileItem bound to the current device, with the
 * item's remote path and size. It queues them all in one call to XLDownloadManager and then leaves
 * edit mode.
 */
package com.cyvolio.timealbum.cloud.page;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.disk.util.AlbumFileItem;
import com.cyvolio.timealbum.cloud.disk.util.CloudDiskChecker;
import com.cyvolio.timealbum.cloud.disk.util.RecentFileItem;
import com.cyvolio.timealbum.cloud.transmit.xldownload.XLDownloadManager;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditModeCallback;
import com.cyvolio.timealbum.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;

class DownloadSelectedCallback extends EditModeCallback<RecentFileItem> {

    final DailyRecentFileActivity activity;

    DownloadSelectedCallback(DailyRecentFileActivity activity, int macSelect, int minSelect) {
        super(macSelect, minSelect);
        this.activity = activity;
    }

    @Override
    public void onConfirm(List<RecentFileItem> list) {
        if (!CloudDiskChecker.isCloudDiskAvailable()) {
            ToastUtil.getInstance().show2(activity.getString(R.string.cloud_tip_disk_not_connect));
            activity.exitEditMode();
        } else if (list == null || list.size() < 1) {
            ToastUtil.getInstance().show2(activity.getString(R.string.cloud_select_none_save_file));
        } else {
            List<XLFileBase> paths = new ArrayList<>();

            for (RecentFileItem recentItem : list) {

                // The current device is looked up for each item inside the loop, and the item's
                // size is passed along with its remote path.
                AlbumFileItem albumItem = new AlbumFileItem(
                        XZBDeviceManager.getInstance().getCurrentDevice(),
                        recentItem.getRemotePath(),
                        recentItem.getSize());

                paths.add(albumItem);
            }
            // All tasks are queued in one batch call. For example, three selected files become a
            // list of three AlbumFileItems in selection order.
            XLDownloadManager.getInstance().createDownloadTasks(paths);

            // Edit mode is left right after queuing, which clears the selection before the
            // downloads run.
            activity.exitEditMode();
        }
    }
}
