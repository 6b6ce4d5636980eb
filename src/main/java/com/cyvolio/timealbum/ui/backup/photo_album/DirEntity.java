/*
 * Builds one directory listing from a successful album response. The constructor URL-decodes the
 * directory path and wraps each listed file in a FileEntity, keeping response order. Each
 * FileEntity decodes its own path and name and counts as a folder when its attribute text contains
 * "1". Its full path is the parent path, a slash, then the name, and getPath returns that.
 * loadThumbnail shows a folder icon for folders; for other files it loads an image through
 * DiskImageLoader.
 */
package com.cyvolio.timealbum.ui.backup.photo_album;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.cyvolio.library.utils.ConvertUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetPhotoAlbumResponse;
import com.cyvolio.timealbum.dev.xl_file.a.FileInfo;
import com.cyvolio.timealbum.dev.xl_file.a.a.DlnaFileUrl;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class DirEntity {

    /**
     * Filled only in the constructor, in response.filelist order; the fragment's adapter and
     * viewer data both read this same list, so their positions match.
     */
    public final List<FileEntity> children = new ArrayList<FileEntity>();

    public final String path;

    public String getName() {
        return FileUtil.getNameAfterLastSlash(path);
    }


    public DirEntity(DevGetPhotoAlbumResponse response) {
        // Only rtn 0 is accepted; the fragment checks rtn before calling fromResponse, so this
        // throw is reached only by other callers.
        if (response.rtn != 0) {
            throw new IllegalArgumentException("response is not success one");
        }
        //返回的路径是urlencoded的，需要urldecode
        try {
            // URLDecoder turns escapes and "+" into characters, e.g. "a%20b" and "a+b" both become
            // "a b".
            path = URLDecoder.decode(response.path, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // The checked exception is rethrown unchecked so construction fails rather than
            // leaving the final path unassigned.
            throw new RuntimeException("protocol err, path is not utf-8 encoded:" + response.path);
        }
        // An empty filelist gives a directory with no children; a null filelist throws here.
        for (DevGetPhotoAlbumResponse.File file : response.filelist) {
            children.add(new FileEntity(file));
        }

    }

    /**
     * Thin factory over the constructor; it throws the same way on a nonzero rtn.
     */
    public static DirEntity fromResponse(DevGetPhotoAlbumResponse r) {
        return new DirEntity(r);
    }

    /**
     * Non-static inner class, so each entry keeps a reference to its enclosing DirEntity.
     */
    public class FileEntity implements FileInfo {

        boolean folder;

        private final String path;

        private final String name;
        private ConvertUtil.FileSize formattedSize;

        public FileEntity(DevGetPhotoAlbumResponse.File file) {
            try {
                this.path = URLDecoder.decode(file.path, "utf-8");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("protocol err, file.path is not utf-8 encoded:" + file.path);
            }

            try {
                this.name = URLDecoder.decode(file.name, "utf-8");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("protocol err, file.name is not utf-8 encoded:" + file.name);
            }
            // Any attribute string containing the character "1" anywhere counts as a folder, e.g.
            // "1" or "01"; a null attribute throws.
            folder = file.attribute.contains("1");
            // Field initialisers such as displayOptions run before this body, whatever their
            // position in the class.
            size = file.size;
        }

        @Override
        public boolean isFolder() {
            return folder;
        }

        public String getName() {
            return name;
        }

        /**
         * The decoded parent path only, without the name.
         */
        public String getPath4() {
            return path;
        }

        /**
         * Joins the decoded parent path and the name with one slash, e.g. "/album" and "x.jpg"
         * give "/album/x.jpg"; the encoded form is only logged, not returned.
         */
        public String getFullPath() {
            String fullPath = path + "/" + name;
            XLLog.d("uri encoder:" + Uri.encode(fullPath));
            return fullPath;
        }

        /**
         * Built once per entry; the default picture covers loading, empty URI and failure, and
         * images are cached in memory and on disk as RGB_565 with an 800 ms fade-in.
         */
        private final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.query_dir_pic_default)
            .showImageForEmptyUri(R.drawable.query_dir_pic_default)
            .showImageOnFail(R.drawable.query_dir_pic_default)
            .cacheInMemory(true)
            .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(true).displayer(new FadeInBitmapDisplayer(800, true, true, false))
            .build();

        private long size;

        /**
         * Returns ConvertUtil.convertFileSizeComp(size, 1) as text. It is computed on the first call and cached
         * until setSize changes the size.
         */
        public String getCacheKey() {
            if (formattedSize == null) {
                formattedSize = ConvertUtil.convertFileSizeComp(size, 1);
            }
            return formattedSize.getDescString();
        }

        /**
         * Clearing formattedSize makes the next getCacheKey recompute the text from the new size.
         */
        public void setSize(long size) {
            this.size = size;
            formattedSize = null;
        }

        /**
         * Folders get a fixed icon with no request; files build a URL from the device and this
         * entry and load asynchronously.
         */
        public void loadThumbnail(XLDevice device, ImageView imgView) {
            if (isFolder()) {
                imgView.setImageResource(R.drawable.query_dir_folder);
            } else {
                DiskImageLoader.displayImage(DlnaFileUrl.buildAscUrl(device, this), imgView, displayOptions);

            }
        }

        @Override
        public String getPath() {
            // The FileInfo path is the full path including the name, not the parent path held in
            // the field.
            return getFullPath();
        }

        @Override
        public long getSize() {
            return size;
        }
    }


}
