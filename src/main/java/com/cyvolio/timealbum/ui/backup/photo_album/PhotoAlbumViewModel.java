/*
 * Converts a device photo album response into a decoded listing for the backup screen. The
 * constructor accepts only a successful response, URL-decodes the directory path and wraps each
 * entry as a File. Each File decodes its own parent path and name, works out whether it is a
 * directory, and caches its size text. It also loads its thumbnail and exposes its full device
 * path through IFileOnDev, so device file code can use these entries directly.
 */
package com.cyvolio.timealbum.ui.backup.photo_album;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cyvolio.library.utils.ConvertUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetPhotoAlbumResponse;
import com.cyvolio.timealbum.dev.xl_file.new_impl.IFileOnDev;
import com.cyvolio.timealbum.dev.xl_file.new_impl.wrapper.MediaFileWrapper;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumViewModel {
    /**
     * Decoded directory path; '+' and percent escapes are resolved, so "a%20b+c" becomes "a b c".
     */
    public final String path;
    /**
     * One File per response entry, in response order.
     */
    public final List<File> filelist = new ArrayList<>();

    public PhotoAlbumViewModel(DevGetPhotoAlbumResponse resp){
        // Any nonzero rtn throws, so every instance comes from a successful response.
        if (resp.rtn != 0) {
            throw new IllegalArgumentException("response is not success one");
        }
        try {
            // A malformed percent escape makes URLDecoder throw IllegalArgumentException, which is
            // not caught here and escapes the constructor.
            path = URLDecoder.decode(resp.path, "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("protocol err, path is not utf-8 encoded:" + resp.path);
        }
        for (DevGetPhotoAlbumResponse.File file : resp.filelist) {
            filelist.add(new File(file));
        }
    }

    /**
     * Works on the already decoded path, so escaped characters in the last segment come out
     * readable.
     */
    public String getDirName() {
        return FileUtil.getNameAfterLastSlash(path);
    }

    /**
     * @param resp 代表一个目录数据
     * @return 返回代表一个目录内文件的数据结构
     */
    public static PhotoAlbumViewModel newInstance(DevGetPhotoAlbumResponse resp){
        // Throws in the same cases as the constructor.
        return new PhotoAlbumViewModel(resp);
    }

    /**
     * Inner (non-static) class, so each entry is created through its enclosing view model, as the
     * constructor does.
     */
    public class File implements IFileOnDev{
        /**
         * Built separately for every entry; the same default picture covers loading, empty URI and
         * failure, and images are cached in memory and on disk.
         */
        private final DisplayImageOptions imageDefaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.query_dir_pic_default)
                .showImageForEmptyUri(R.drawable.query_dir_pic_default)
                .showImageOnFail(R.drawable.query_dir_pic_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(800, true, true, false))
                .build();
        /**
         * True when the response attribute contains any '1' character, e.g. "01" or "10"; "00"
         * gives a file.
         */
        boolean mIsDir;
        /**
         * Decoded path of the containing directory, not of this entry.
         */
        private final String path;
        private final String name;
        /**
         * Raw byte count; only setSize changes it after construction.
         */
        private long size;

        private String attribute;

        /**
         * Cached size text; null means it must be recomputed.
         */
        private com.cyvolio.library.utils.ConvertUtil.FileSize mFileSize;

        public File(DevGetPhotoAlbumResponse.File file){
            try {
                path = URLDecoder.decode(file.path, "utf-8");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("protocol err, file.path is not utf-8 encoded:" + file.path);
            }
            try {
                name = URLDecoder.decode(file.name, "utf-8");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("protocol err, file.name is not utf-8 encoded:" + file.name);
            }
            mIsDir = file.attribute.contains("1");
            size = file.size;
        }

        @Override
        public boolean isDir() {
            return mIsDir;
        }

        public String getName() {
            return name;
        }

        public String getParentPath() {
            return path;
        }

        public String getSelfPath() {
            // Joins the parent path and name with one slash: parent "/photos" and name "a.jpg"
            // give "/photos/a.jpg". The encoded form is only logged; the unencoded path is
            // returned.
            String sumPath = path + "/" + name;
            XLLog.d("uri encoder:" + Uri.encode(sumPath));
            return sumPath;
        }

        public String getSizeDesc() {
            // The size text is computed once and cached until setSize changes the size.
            if (mFileSize == null) {
                mFileSize = ConvertUtil.convertFileSizeComp(size, 1);
            }
            return mFileSize.getDescString();
        }

        public void setSize(long size) {
            this.size = size;
            // Clearing the cache makes the next getSizeDesc call format the new size.
            mFileSize = null;
        }

        public void loadThumb(XLDevice serverDevice, ImageView imageView) {
            // Directories get the fixed folder icon and never start an image load.
            if (isDir()) {
                imageView.setImageResource(R.drawable.query_dir_folder);
            } else {
                // Files display the image at the path MediaFileWrapper.toolsGetMinPath builds for
                // this entry on serverDevice.
                DiskImageLoader.displayImage(MediaFileWrapper.toolsGetMinPath(serverDevice, this), imageView, imageDefaultOptions);
            }
        }

        @Override
        public String getPathOnDev() {
            // Same joined path as getSelfPath, so this call also writes the debug log.
            return getSelfPath();
        }

        @Override
        public long getFileSize() {
            // Returns the raw size, unaffected by the cached text.
            return size;
        }
    }
}
