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

    RecentFileItemClickListener(DailyRecentFileActivity paramDailyRecentFileActivity)
    {
        this.activity = paramDailyRecentFileActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
    {
        // 列表带有头部视图，位置需要减一
        int i = paramInt - 1;
        // In edit mode a tap toggles the position in selectedPositions and redraws the list. No
        // preview opens.
        if (this.activity.editMode)
        {
            if (this.activity.selectedPositions.contains(Integer.valueOf(i)))
                this.activity.selectedPositions.remove(Integer.valueOf(i));
            else
                this.activity.selectedPositions.add(Integer.valueOf(i));
            this.activity.refreshUi();
            return;
        }
        // Indexes files with the header-adjusted position, which must match the adapter's row
        // index.
        RecentFileItem localRecentFileItem = (RecentFileItem)this.activity.files.get(i);
        XLLog.d(((DailyRecentFileActivity) activity).TAG, localRecentFileItem.toString());
        // Only item type 2 opens a preview, and RecentFileListCallback builds every item as type
        // 2. Other item types ignore the tap.
        if (localRecentFileItem.getItemType() == 2)
        {
            XLDevice localXLDevice = XZBDeviceManager.getInstance().getCurrentDevice();
            XLFileBase localAlbumFileItem = new AlbumFileItem(localXLDevice, localRecentFileItem.getRemotePath(), localRecentFileItem.getSize());
            // The file type of the name picks the previewer. Codes other than 2, 4 and 5 go to
            // previewOther.
            switch (FileTypeUtil.getFileType(localAlbumFileItem.getFileName()))
            {
            case 2:
                RemoteFilePreviewUtil.openVideoFile(this.activity.cloudActivity, localAlbumFileItem);
                break;
            case 4:
                RemoteFilePreviewUtil.openFileCompatible(this.activity.cloudActivity, localAlbumFileItem);
                break;
            case 5:
                RemoteFilePreviewUtil.openFile(this.activity.cloudActivity, localAlbumFileItem);
                break;
            default:
                RemoteFilePreviewUtil.openFileCompatible(this.activity.cloudActivity, localAlbumFileItem);
                break;
            }
        }
    }
}
