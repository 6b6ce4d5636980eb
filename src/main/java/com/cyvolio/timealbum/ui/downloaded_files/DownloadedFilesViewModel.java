/*
 * Wraps one downloaded file for list display and sorting. It holds the file's path, size, type
 * code and modified time. It draws the item's thumbnail, name and size into given views. It also
 * answers the FileItem and FileInfo queries from its name. The display name, the file-type checks
 * and the thumbnail URL builder are each computed on first use and cached. They stay valid because
 * the path never changes after construction.
 */
package com.cyvolio.timealbum.ui.downloaded_files;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDirChildren;
import com.cyvolio.timealbum.dev.xl_file.a.FileInfo;
import com.cyvolio.timealbum.dev.xl_file.a.a.DlnaFileUrl;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.cloud.transmit.xldownload.util.FileSizeFormatter;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;
import com.cyvolio.timealbum.tools.StringUtil;

public class DownloadedFilesViewModel implements XLDirChildren.NodeComparators.FileItem, FileInfo {
    private static final String TAG = "DownloadedFilesViewModel";
    final String path;
    /**
     * Size in bytes as reported; showSize displays it only when it is positive.
     */
    final long size;
    /**
     * Modified time, read directly by the time comparators when sorting.
     */
    final long modifiedTime;
    /**
     * Type code: 1 means folder for isFolder, and only 0 lets showSize display a size.
     */
    final int type;
    /**
     * Computed once from path by getDisplayName.
     */
    String displayName;
    /**
     * Caches whether the name's file type is 5, so FileTypeUtil runs once per model.
     */
    private Boolean picCache;   // image
    private Boolean videoCache; // video
    /**
     * Built on first use by getImageLoader from device and this model.
     */
    private DlnaFileUrl imageLoader;
    private XLDevice device;
    /**
     * Video thumbnails keep the video placeholder while loading, on empty URL and on failure. They
     * are cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel) and faded in over
     * 800 ms.
     */
    private final DisplayImageOptions videoOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.query_dir_video_default)
            .showImageForEmptyUri(R.drawable.query_dir_video_default)
            .showImageOnFail(R.drawable.query_dir_video_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(true)
            .displayer(new FadeInBitmapDisplayer(800, true, true, false))
            .build();
    /**
     * Same settings as the video options, except that the picture placeholder is used.
     */
    private final DisplayImageOptions picOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.query_dir_pic_default)
            .showImageForEmptyUri(R.drawable.query_dir_pic_default)
            .showImageOnFail(R.drawable.query_dir_pic_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(true)
            .displayer(new FadeInBitmapDisplayer(800, true, true, false))
            .build();

    public DownloadedFilesViewModel(XLDevice device, String path, long size, int type, long modifiedTime) {
        this.device = device;
        this.modifiedTime = modifiedTime;
        this.path = path;
        this.size = size;
        this.type = type;
    }

    @Override
    public String toString() {
        // No hashCode override exists here, so the identity hash tells apart models with the same
        // path in the logs.
        return "DownloadedFilesViewModel" + "@" + hashCode() + "-> path:" + path;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public long getSize() {
        return size;
    }

    private DlnaFileUrl getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new DlnaFileUrl(device, this);
        }
        return imageLoader;
    }

    public void showThumbnail(ImageView imageView) {
        // The type is taken from the full path. Per the comment below, 5 is a picture and 2 is a
        // video; both load a thumbnail from the device URL.
        int fileType = FileTypeUtil.getFileType(path);
        int iconId;
        // 5 为图片，2 为视频
        if (fileType == 5) {
            String imgUrl = getImageLoader().getAscUrl();
            DiskImageLoader.displayImage(imgUrl, imageView, picOptions);
        } else if (fileType == 2) {
            String videoUrl = getImageLoader().getAscUrl();
            DiskImageLoader.displayImage(videoUrl, imageView, videoOptions);
        } else if (isFolder()) {
            imageView.setImageResource(R.drawable.query_dir_folder);
        } else {
            iconId = FileTypeUtil.getFileIcon(path);
            imageView.setImageResource(iconId);
        }
    }

    public void showName(TextView textView) {
        textView.setText(getDisplayName());
    }

    @Override
    public boolean isFolder() {
        return type == 1;
    }

    @Override
    public boolean isArchive() {
        if (videoCache == null) {
            // Checks the file type of getName, the cleaned display name, and not of path; the
            // result is cached after the first call.
            videoCache = new Boolean(FileTypeUtil.getFileType(getName()) == 2);
        }
        return videoCache;
    }

    @Override
    public boolean isPlaylist() {
        if (picCache == null) {
            // Same as isArchive, but caches whether the type is 5.
            picCache = new Boolean(FileTypeUtil.getFileType(getName()) == 5);
        }
        return picCache;
    }

    @Override
    public String getName() {
        return getDisplayName();
    }

    public void showSize(TextView textView) {
        // Example: type 0 with size 2048 shows the formatted size, while type 0 with size 0, or
        // any folder, hides the view.
        if (type == 0) {
            if (size > 0) {
                textView.setText(FileSizeFormatter.formatSize(size));
            } else {
                textView.setVisibility(View.GONE);
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public String getDisplayName() {
        if (displayName == null) {
            // Takes the text after the last slash of the path and removes website ads from it. For
            // example, "/a/b/movie.mp4" gives "movie.mp4" before that cleanup.
            displayName = StringUtil.removeWebsiteAds(FileUtil.getNameAfterLastSlash(path));
        }
        return displayName;
    }
}
