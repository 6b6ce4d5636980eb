/*
 * Opens a tapped recent-list row according to its file type. Only rows of item type 2, the file
 * rows, act; the header types 0 and 1 and the show-more type 3 return at once. The file is wrapped
 * as an AlbumFileItem on the device that XZBDeviceManager currently reports. FileTypeUtil's type
 * for its name then picks the video, document, picture or generic opener in RemoteFilePreviewUtil.
 */
package com.cyvolio.timealbum.cloud.disk;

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

class RecentItemClickListener implements AdapterView.OnItemClickListener {
    final RecentFragment fragment;

    RecentItemClickListener(RecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list has a header row, so adapter positions are shifted by one
        RecentFileItem recentItem = this.fragment.recentFileItemList.get(position - 1);
        XLLog.d(this.fragment.TAG, recentItem.toString());
        if (recentItem.getItemType() != 2) {
            return;
        }
        // This uses the device manager's current device, not the fragment's currentDevice field
        // that the menu actions use.
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        XLFileBase file = new AlbumFileItem(device, recentItem.getRemotePath(), recentItem.getSize());
        switch (FileTypeUtil.getFileType(file.getFileName())) {
            case FileTypeUtil.TYPE_VIDEO:
                RemoteFilePreviewUtil.openVideoFile(fragment.activity, file);
                return;
            case FileTypeUtil.TYPE_DOCUMENT:
                RemoteFilePreviewUtil.openRemoteFile(fragment.activity, file);
                return;
            case FileTypeUtil.TYPE_PICTURE:
                RemoteFilePreviewUtil.openFile(fragment.activity, file);
                return;
        }
        // Any type not matched above falls out of the switch to the generic openCloudFile.
        RemoteFilePreviewUtil.openCloudFile(fragment.activity, file);
    }
}
