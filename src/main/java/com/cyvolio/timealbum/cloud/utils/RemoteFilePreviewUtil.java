/*
 * Opens a file listed from the device or cloud, preferring a local copy over fetching it.
 * openFileCompatible routes by file type: videos go to openVideoFile, pictures through openFile to
 * an image viewer, and other files try a hashed temp cache, the download directory and the
 * document cache in turn before openDocFile or a download. Most local copies count only if their
 * length equals getMediaId, which this code treats as the file's byte size. The public open
 * methods record a click statistic and a recent-file entry before opening.
 */
package com.cyvolio.timealbum.cloud.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.CloudConstants;
import com.cyvolio.timealbum.cloud.net.request.RecentAddFileTask;
import com.cyvolio.timealbum.cloud.page.CannotOpenFileActivity;
import com.cyvolio.timealbum.cloud.page.DocFilePreviewActivity;
import com.cyvolio.timealbum.cloud.transmit.upload.UploadManager;
import com.cyvolio.timealbum.cloud.transmit.upload.UploadTaskInfo;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.IndexedImageFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.tools.open_res_util.OperateResourceUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.imageviewer.SelectableFileList;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 尝试使用本地、缓存文件进行预览
 * 
 */
public class RemoteFilePreviewUtil {

    private static final String TAG = RemoteFilePreviewUtil.class.getSimpleName();

    // 获取文件本地路径，不存在返回null
    public static String getLocalFilePath(XLFileBase fileBase) {
        String path = null;
        if (fileBase != null) {
            // 优先检查下载目录是否有含本地文件
            path = RemoteFilePathUtil.getLocalSavePath(fileBase.getPath()) + "/" + fileBase.getFileName();
            File file = new File(path);
            if (!file.exists() || file.length() != fileBase.getMediaId()) {
                // 检查缓存目录文件
                path = null;
                // The cache copy is looked up by name and size but accepted on existence alone; if
                // neither copy qualifies the result stays null.
                String cachePath = FileUtil.getImagePath(fileBase.getFileName(), fileBase.getMediaId());
                if (new File(cachePath).exists()) {
                    path = cachePath;
                }
            }
        }
        return path;
    }

    // 打开远程图片文件
    public static void openFile(TABaseActivity activity, XLFileBase filebase) {
        if (activity != null && filebase != null) {
            List<XLFileBase> list = new ArrayList<>();
            // A one-element list means the viewer gets just this picture.
            list.add(filebase);

            openFiles(activity,filebase, list);
        }
    }


    public static void openFiles(TABaseActivity activity, XLFileBase filebase, List<XLFileBase> list) {
        if (activity != null && filebase != null && list != null) {
            StatEvents.clickEvent(activity.getString(R.string.stat_cloud_disk_openimagefile), null);
            RecentAddFileTask.addFileToPath(null, null, filebase.getPath(), filebase.getMediaId(), 3, null);
            
            IndexedImageFile clickedFile = null;
            List<XLFileBase> indexedImageFileList = new LinkedList<XLFileBase>();
            // Only type 5 files go into the viewer, the same type openFileCompatible routes
            // here. Other entries and folders are skipped.
            for (int i = 0; i < list.size(); i++) {
                XLFileBase file = list.get(i);
                // 5 为图片类型
                if (FileTypeUtil.getFileType(file.getFileName())==FileTypeUtil.TYPE_PICTURE && file.getFileType() != XLFileBase.FileType.XLFT_DIRECTORY) {
                    // Each entry is bound to the device current at call time and keeps i, its
                    // position in the unfiltered list, so indexes can have gaps where non-pictures
                    // were skipped.
                    IndexedImageFile indexedImageFile = new IndexedImageFile(XZBDeviceManager.getInstance().getCurrentDevice(),-1L);
                    indexedImageFile.setPath(file.getPath());
                    indexedImageFile.setMediaId(file.getMediaId());
                    indexedImageFileList.add(indexedImageFile);
                    indexedImageFile.index = i;
                    
                    // The clicked entry is matched by path; if the clicked file is not a picture,
                    // nothing matches and the current file is set to null.
                    if(filebase.getPath().equals(file.getPath())) {
                        clickedFile = indexedImageFile;
                    }
                }
            }
            SelectableFileList selectableFileList = new SelectableFileList(indexedImageFileList);
            selectableFileList.setCurrentFile(clickedFile);
            
            OperateResourceUtil.openImageViewerDefault(activity, selectableFileList);
            
        }
    }
    
    // 打开远程视频文件
    public static void openVideoFile(TABaseActivity activity, XLFileBase filebase) {
        if (activity != null && filebase != null) {
            java.io.File targetFile = null;
            StatEvents.clickEvent(activity.getString(R.string.stat_cloud_disk_openvediofile), null);
            RecentAddFileTask.addFileToPath(null, null, filebase.getPath(), filebase.getMediaId(), 3, null);
            // 优先检查上传目录
            String localPath = null;
            // A file still in the upload list can play from its local source: the first task whose
            // name equals the server file name and whose size equals getMediaId supplies the path.
            List<UploadTaskInfo> uploadTaskList = UploadManager.getInstance().getTaskList();
            String serverFileName = filebase.getFileName();
            // A null task list or empty server name skips the upload search, leaving localPath
            // null.
            if (uploadTaskList != null && !TextUtils.isEmpty(serverFileName)) {
                for (UploadTaskInfo taskInfo : uploadTaskList) {
                    if (serverFileName.equals(taskInfo.getTaskName())) {
                        if (filebase.getMediaId() == taskInfo.getFileSize()) {
                            localPath = taskInfo.getLocalFilePath();
                            break;
                        }
                    }
                }
            }

            if (!TextUtils.isEmpty(localPath)) {
                targetFile = new java.io.File(localPath);
            }
            // 存在有效的上传文件，直接预览
            if (targetFile != null && targetFile.exists() && targetFile.length() == filebase.getMediaId()) {
                OperateResourceUtil.playVideoDirect(activity, "file://" + localPath, OperateResourceUtil.OpenResourceType.file_manager);
            } else {
                // 检查下载目录是否有存在的本地文件
                String downloadFileName = RemoteFilePathUtil.getLocalSavePath(filebase.getPath()) + "/"
                        + filebase.getFileName();
                java.io.File downloadFile = new java.io.File(downloadFileName);
                if (downloadFile.exists() && downloadFile.length() == filebase.getMediaId()) {
                    // 存在有效的下载文件
                    OperateResourceUtil.playVideoDirect(activity, "file://" + downloadFileName, OperateResourceUtil.OpenResourceType.file_manager);
                } else {
                    // No local copy qualified, so playback uses the remote download URL.
                    OperateResourceUtil.playVideoOnDevice(activity, filebase.getDownloadUrl(), OperateResourceUtil.OpenResourceType.file_manager);
                }
            }
        }
    }

    // 打开设备上的文件
    public static void openRemoteFile(TABaseActivity activity, XLFileBase filebase) {
        if (activity != null && filebase != null) {
            // Device and cloud entry points share the same type routing.
            openFileCompatible(activity,filebase);
        }
    }

    // 打开 doc 文件
    private static void openDocFile(TABaseActivity activity, XLFileBase filebase) {
        // Document cache first, then the download directory, each requiring a length equal to
        // getMediaId.
        String cacheFileName = CloudConstants.DOC_DIR + "/" + filebase.getFileName();
        java.io.File cacheFile = new java.io.File(cacheFileName);
        if (cacheFile.exists() && cacheFile.length() == filebase.getMediaId()) {
            OperateResourceUtil.openLocalFile(activity, cacheFile.getAbsolutePath());
        } else {
            String downloadFileName = RemoteFilePathUtil.getLocalSavePath(filebase.getPath()) + "/"
                    + filebase.getFileName();
            java.io.File downloadFile = new java.io.File(downloadFileName);
            if (downloadFile.exists() && downloadFile.length() == filebase.getMediaId()) {
                // 存在有效的下载文件
                OperateResourceUtil.openLocalFile(activity, downloadFile.getAbsolutePath());
            } else if (filebase.getMediaId() < 100 * 1024 * 1024) {
                // 100M 大小以下调用阅读器预览
                Intent intent = new Intent(activity, DocFilePreviewActivity.class);
                // The preview screen receives the download URL and cacheFileName as local_path,
                // the same DOC_DIR location checked above, plus the current device serial number
                // as the source; the limit is 100 * 1024 * 1024 = 104857600 bytes.
                intent.putExtra("file_name", filebase.getFileName());
                intent.putExtra("file_path", filebase.getPath());
                intent.putExtra("download_url", filebase.getDownloadUrl());
                intent.putExtra("local_path", cacheFileName);
                intent.putExtra("file_size", filebase.getMediaId());
                intent.putExtra("file_source", XZBDeviceManager.getInstance().getCurrentDevice().getSerialNumber());
                activity.startActivity(intent);
            } else {
                // Larger uncached documents open a screen that receives only name, path and size,
                // no URL.
                Intent intent = new Intent(activity, CannotOpenFileActivity.class);
                intent.putExtra("file_name", filebase.getFileName());
                intent.putExtra("file_path", filebase.getPath());
                intent.putExtra("file_size", filebase.getMediaId());
                activity.startActivity(intent);
            }
        }
    }

    // 打开云文件
    public static void openCloudFile(TABaseActivity activity, XLFileBase filebase) {
        if (activity != null && filebase != null) {
            openFileCompatible(activity,filebase);
        }
    }

    public static void openFileCompatible(TABaseActivity activity, XLFileBase filebase) {
        if (activity != null && filebase != null) {
            
            
            String filename = filebase.getFileName();
            // rub holds the type code used by the switch and again below to send documents to
            // openDocFile.
            int rub = FileTypeUtil.getFileType(filename);
            switch (rub){
                case 2: // 视频
                    // Video and picture cases return at once, so the cache checks below apply only
                    // to documents and other types.
                    openVideoFile(activity, filebase);
                    return;
                case 5: // 图片
                    openFile(activity, filebase);
                    return;
                case 4: // 文档
                    StatEvents.clickEvent(activity.getString(R.string.stat_cloud_disk_opendocfile), null);
                    RecentAddFileTask.addFileToPath(null, null, filebase.getPath(), filebase.getMediaId(), 3, null);
                    break;
                default:
                    StatEvents.clickEvent(activity.getString(R.string.stat_cloud_disk_openotherfile), null);
                    RecentAddFileTask.addFileToPath(null, null, filebase.getPath(), filebase.getMediaId(), 3, null);
                    break;
            }

            // The temp cache key is the MD5 of the download URL followed by getMediaId: for URL U
            // and size 2048 the hashed text is U2048, and the path is the temp directory plus that
            // hash, an underscore and the file name. A change in URL or size gives a new key.
            StringBuffer buffer = new StringBuffer();
            buffer.append(filebase.getDownloadUrl());
            buffer.append(filebase.getMediaId());
            String md5 = com.cyvolio.timealbum.tools.FileUtil.getMd5String(buffer.toString());
            String cachePath = FileUtil.getTmpFilePath() + File.separator + md5 + "_" + filename;
            
            // This cached copy is opened on existence alone, with no size check.
            if(new File(cachePath).exists()){  //检查是否存在缓存的文件，有则打开。
                XLLog.d(TAG, "openFileCompatible:存在缓存的文件");
                OperateResourceUtil.openLocalFile(activity, cachePath);
                return;
            }

            
            // 检查下载文件目录，是否存在文件
            String downloadFileName = RemoteFilePathUtil.getLocalSavePath(filebase.getPath()) + "/" + filebase.getFileName();
            File downloadFile = new File(downloadFileName);
            if (downloadFile.exists() && downloadFile.length() == filebase.getMediaId()) {
                XLLog.d(TAG, "openFileCompatible:文件已下载");
                // 存在有效的下载文件
                OperateResourceUtil.openLocalFile(activity, downloadFileName);
            } else {
                // The document cache is checked here for every type that reaches this point, not
                // only documents.
                String cacheFileName = CloudConstants.DOC_DIR + "/" + filebase.getFileName();
                java.io.File cacheFile = new java.io.File(cacheFileName);
                if (cacheFile.exists() && cacheFile.length() == filebase.getMediaId()) {
                    XLLog.d(TAG, "openFileCompatible:文档已缓存");
                    // 存在有效的缓存文件
                    OperateResourceUtil.openLocalFile(activity, cacheFileName);
                } else {
                    // 第一次打开doc文件时，转到doc缓存打开
                    if (rub == 4) {
                        // A document with no local copy goes to openDocFile, which checks the same
                        // two locations again and then applies its size limit.
                        openDocFile(activity, filebase);
                    } else {
                        // Any other type is opened or downloaded through the download URL with the
                        // expected size.
                        OperateResourceUtil.openResourceOrDownload(activity, filebase.getDownloadUrl(), filebase.getFileName(), filebase.getMediaId());
                    }
                }
            }
        }
    }



}
