/*
 * Click handler for one sub-file row that opens the file according to its type. Pictures go to the
 * image viewer as a one-item list, videos play on the device, torrents start a BT task after a
 * login check, and other files are opened or downloaded. Every value it needs is fixed in the
 * constructor, so each row needs its own listener instance.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.view.View;

import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.IndexedImageFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.tools.open_res_util.OperateResourceUtil;
import com.cyvolio.timealbum.ui.imageviewer.SelectableFileList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class TaskItemClickListener implements View.OnClickListener {
    final BtTaskBrowseActivity.SubFileAdapter adapter;
    final int type;
    final String url;
    final String localPath;
    final long mediaId;
    final String refUrl;

    TaskItemClickListener(BtTaskBrowseActivity.SubFileAdapter adapter, int type,
            String url, String localPath, long mediaId, String refUrl) {
        this.adapter = adapter;
        this.type = type;
        this.url = url;
        this.localPath = localPath;
        this.mediaId = mediaId;
        this.refUrl = refUrl;
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            // Only the picture case uses localPath; the other cases use url.
            case FileTypeUtil.TYPE_PICTURE:
                ArrayList<XLFileBase> files = new ArrayList<>();
                Map<Integer, Integer> map = new HashMap<>();
                IndexedImageFile imageFile = new IndexedImageFile(
                        XZBDeviceManager.getInstance().getCurrentDevice(), -1L);
                imageFile.setPath(localPath);
                imageFile.setMediaId(mediaId);
                // The single image gets index 0, and the map links that index to its slot in the
                // list (0, because the list was empty). So getFile(map.get(0)) returns this same
                // image.
                imageFile.index = 0;
                map.put(0, files.size());
                files.add(imageFile);

                SelectableFileList fileList = new SelectableFileList(files);
                fileList.setCurrentFile(fileList.getFile(map.get(0)));
                // Position 0 opens the viewer on the only image in the list.
                OperateResourceUtil.openImageViewerAt(adapter.activity, fileList, 0);
                break;
            case FileTypeUtil.TYPE_VIDEO:
                // Videos are played from the remote url, not from a local copy.
                OperateResourceUtil.playVideoOnDevice(adapter.activity, url,
                        OperateResourceUtil.OpenResourceType.download_done_list);
                break;
            case FileTypeUtil.TYPE_TORRENT:
                // Torrents pass url and refUrl with a fixed flag and a source label, and the login
                // check comes before the task is created.
                OperateResourceUtil.checkLoginAndCreateBtTask(adapter.activity, url, refUrl,
                        1, "\u4e0b\u8f7d\u7ba1\u7406-\u5df2\u5b8c\u6210");
                break;
            default:
                // Any other type, including unknown ones, falls back to opening or downloading by
                // url and mediaId.
                OperateResourceUtil.openResourceOrDownload(adapter.activity, url, refUrl,
                        mediaId);
        }

    }
}
