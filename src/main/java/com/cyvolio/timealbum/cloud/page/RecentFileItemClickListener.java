/*
 * Handles taps on rows of the recent files list. In edit mode a tap toggles the row in the
 * activity's selection set and refreshes the UI. Otherwise an item of type 2 is wrapped as an
 * AlbumFileItem on the current device and passed to a previewer chosen by file type; items of
 * other types get no action.
 */
package com.cyvolio.timealbum.cloud.page;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.cloud.disk.util.AlbumFileItem;
import com.cyvolio.timealbum.cloud.disk.util.RecentFileItem;
import com.cyvolio.timealbum.cloud.utils.RemoteFilePreviewUtil;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.download.util.FileTypeUtil;

class RecentFileItemClickListener implements AdapterView.OnItemClickListener
{
    final DailyRecentFileActivity activity;

    RecentFileItemClickListener(DailyRecentFileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // 列表带有头部视图，位置需要减一
        int i = position - 1;
        if (this.activity.editMode)
        {
            // Tapping the same row twice adds and then removes its index, so selection toggles.
            if (this.activity.selectedPositions.contains(Integer.valueOf(i)))
                this.activity.selectedPositions.remove(Integer.valueOf(i));
            else
                this.activity.selectedPositions.add(Integer.valueOf(i));
            this.activity.refreshUi();
            return;
        }
        // The item is read from the activity's files by the same header-adjusted index.
        RecentFileItem item = this.activity.files.get(i);
        XLLog.d(activity.TAG, item.toString());
        if (item.getItemType() == 2)
        {
            XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
            // The AlbumFileItem carries the row's remote path and size for the previewer.
            XLFileBase file = new AlbumFileItem(device, item.getRemotePath(), item.getSize());
            // The file type of the name picks the previewer. Types other than video, document and
            // picture go to previewOther.
            switch (FileTypeUtil.getFileType(file.getFileName()))
            {
            case FileTypeUtil.TYPE_VIDEO:
                RemoteFilePreviewUtil.openVideoFile(this.activity.cloudActivity, file);
                break;
            case FileTypeUtil.TYPE_DOCUMENT:
                RemoteFilePreviewUtil.openFileCompatible(this.activity.cloudActivity, file);
                break;
            case FileTypeUtil.TYPE_PICTURE:
                RemoteFilePreviewUtil.openFile(this.activity.cloudActivity, file);
                break;
            default:
                RemoteFilePreviewUtil.openFileCompatible(this.activity.cloudActivity, file);
                break;
            }
        }
    }
}
