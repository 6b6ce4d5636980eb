/*
 * Saves the shown image when its button is tapped, and only while a current device exists and
 * isRemoteAndFlagSet is true. Otherwise it shows a "no connected device" toast. An ImageFile is
 * written from a bitmap the activity already holds into a path built from its name and media id.
 * The media scanner is then told about it and the save is recorded with RecentAddFileTask. Any
 * other file type is queued as a download task instead. Both routes log the same statistics event.
 */
package com.cyvolio.timealbum.ui.imageviewer;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.net.request.RecentAddFileTask;
import com.cyvolio.timealbum.cloud.transmit.xldownload.XLDownloadManager;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.ImageFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

import java.util.ArrayList;
import java.util.List;

class SaveImageClickListener implements View.OnClickListener {
    final ImageViewerActivity activity;

    SaveImageClickListener(ImageViewerActivity viewerActivity) {
        this.activity = viewerActivity;
    }

    @Override
    public void onClick(View v) {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        // Both the device check and the flag check must pass; a null device goes straight to the
        // toast at the end.
        if (device != null && device.isRemoteAndFlagSet()) {
            XLFileBase file = activity.imageFileCollection.getFileItem(activity.viewPager.getCurrentItem());
            Bitmap bitmap;
            if (file instanceof ImageFile) {
                String imagePath = FileUtil.getImagePath(file.getFileName(), file.getMediaId());
                // The target path depends only on file name and media id, so an existing file at
                // that path means the image was saved before, and the method returns after a
                // toast.
                if (FileUtil.isPathExists(imagePath)) {
                    activity.showToast("图片已经存在相册中了，无需再次保存");
                    return;
                }

                // Whether the originText view is hidden decides which bitmap is tried first:
                // hidden tries type 0 then 1, visible tries 1 then 0. Either way the other kind is
                // the fallback when the first is null.
                boolean originTextHidden = activity.operationLayout.findViewById(R.id.originText).getVisibility() != View.VISIBLE;
                if(originTextHidden) {
                    bitmap = activity.loadBitmapAt(file, 0);
                    if (bitmap == null) {
                        bitmap = activity.loadBitmapAt(file, 1);
                    }
                } else {
                    bitmap = activity.loadBitmapAt(file, 1);
                    if (bitmap == null) {
                        bitmap = activity.loadBitmapAt(file, 0);
                    }
                }

                XLLog.d("aaaa","curItemIndex=" + activity.viewPager.getCurrentItem());
                // A null bitmap with a load still running gives a "please wait" toast. A null
                // bitmap with no load running means loading failed, so nothing can be saved.
                if (bitmap == null) {
                    if (activity.isImageLoading()) {
                        activity.showToast("图片加载中请稍后...");
                    } else {
                        activity.showToast("图片加载失败，无法保存到相册");
                    }
                } else {
                    XLLog.d("ImageViewerActivity", "Save Image filePath is " + imagePath);
                    // The bitmap is written at quality 100, and a return of 0 is read as success.
                    int saveResult = FileUtil.saveBitmapToFile(bitmap, imagePath, 100);
                    if (saveResult == 0) {
                        StatHelperConst.buffer_statistic_2.onEvent();
                        activity.showToast("已保存到系统相册");
                        // Scanning the new file makes it show up in the system gallery.
                        FileUtil.scanMediaFile(activity, imagePath);
                        RecentAddFileTask.addFileToPath(null, null, file.getPath(), file.getMediaId(), 2, null);
                    } else {
                        activity.showToast("图片保存到相册失败");
                    }
                }
            } else {
                List<XLFileBase> downloadList = new ArrayList<>();
                downloadList.add(file);
                // Files that are not ImageFile are not written here; a one-item list is handed to
                // the download manager.
                XLDownloadManager.getInstance().createDownloadTasks(downloadList);
                StatHelperConst.buffer_statistic_2.onEvent();
            }
        } else {
            Toast.makeText(activity, R.string.no_connect_device, Toast.LENGTH_SHORT).show();
        }

    }
}
