/*
 * Groups the device's images and videos from the media store by folder bucket, merges them into
 * one folder list, and hands that list to a listener. loadMediaFolder starts a worker thread
 * running runnable, which queries photos first, filling mediaFolderHashMap by bucket id, then
 * videos. Each video folder either adds its count to the matching photo folder or is appended as a
 * new folder. The result is posted through the application's main handler, and isLoading is
 * cleared only after that callback has run. Separate static methods write a folder list to a
 * length-prefixed file in the app's files directory and read it back.
 */
package com.cyvolio.timealbum.helper;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaFolderLoader {

    /**
     * Holds the listener from the latest loadMediaFolder call made during a load. A later call
     * replaces an earlier one, so only the last listener set before the posted callback runs
     * receives the result.
     */
    private OnResultListener onResultListener;
    /**
     * Accumulated result, shared between the worker thread and the callers. Listeners receive this
     * same list object.
     */
    private List<MediaFolder> photoFolderList = new ArrayList<MediaFolder>();
    /**
     * Volatile so that a reset done on the worker or handler thread is seen by threads calling
     * loadMediaFolder.
     */
    private volatile boolean isLoading = false;
    /**
     * Maps a bucket id to its photo folder. loadPhotoFolder fills it and runnable reads it to
     * merge video counts. A repeated bucket id keeps only the last folder.
     */
    private HashMap<String, MediaFolder> mediaFolderHashMap = new HashMap<String, MediaFolder>();

    public interface OnResultListener{
        public void onResult(List<MediaFolder> photoFolderList);
    }

    public MediaFolderLoader() {
    }

    /**
     * 加载图片和视频分类
     */
    public void loadMediaFolder(OnResultListener listener) {
        // Once a load has finished with any folder, the cached list is returned on the caller's thread and is
        // never reloaded. If the media store has no folders, the list stays empty, so every call
        // starts a new load.
        if (!isLoading && photoFolderList.size() > 0){//分类图片集已经加载完毕
            if (listener != null){
                listener.onResult(photoFolderList);
            }
        } else{//分类图片集还没加载完毕
            // The listener may be null here, which is why the posted callback checks it again
            // before calling.
            this.onResultListener = listener;
            if (!isLoading) {//还没开启加载线程
                // Set before the thread starts, so another call made during the load only swaps
                // the listener instead of starting a second thread.
                isLoading = true;
                new Thread(runnable).start();
            }
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Photos must be loaded first because the merge below looks up photo folders in
            // mediaFolderHashMap.
            photoFolderList.addAll(loadPhotoFolder());
            List<MediaFolder> videoFolderList = loadVideoFolder();
            for (MediaFolder mediaFolder:videoFolderList){
               // Example: bucket A has 3 photos and 2 videos, so its photo folder gets a video
               // count of 2. Bucket B has only videos, so its video folder is appended to the
               // list.
               MediaFolder photoFolder = mediaFolderHashMap.get(mediaFolder.getFolderId());
               if (null != photoFolder){
                   photoFolder.setVideoCount(mediaFolder.getVideoCount());
               }else {
                   photoFolderList.add(mediaFolder);
               }
            }

            // With no listener, isLoading is cleared right away on the worker thread.
            if (onResultListener != null) {//分类图片集加载完毕后，通知主线程
                TimeAlbumApplication.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Until this posted task runs, isLoading stays true, so new calls only
                        // replace onResultListener.
                        if (onResultListener != null){
                            onResultListener.onResult(photoFolderList);
                        }
                        //重要：通知主线程后，标识加载停止
                        isLoading = false;
                    }
                });
            } else {
                isLoading = false;
            }
        }
    };

    /**
     * Returns one folder per image bucket, with its image count and a micro thumbnail of one image
     * from that bucket.
     */
    private List<MediaFolder> loadPhotoFolder() {
        List<MediaFolder> photoFolderList = new ArrayList<MediaFolder>();
        String[] thumbColumns = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
                "count(" + MediaStore.Images.Media._ID + ")"
        };
        //Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME这两个字段是directory的ID和名字
        //DISPLAY_NAME, Media._ID这两个字段是文件的名字，和ID
        //thumbColumns是需要查询的列数据。SELECTION是查询的父列表
        String SELECTION_MEDIA_PICTURE = " 0==0) group by " + MediaStore.Images.Media.BUCKET_ID + " --(";
        Cursor cursor = null;
        try {
            ContentResolver cr = TimeAlbumApplication.getInstance().getContentResolver();

            // The selection text closes the provider's WHERE parenthesis, appends a GROUP BY on
            // the bucket id and turns the trailing text into an SQL comment. Each row is then one
            // bucket, with count(_ID) as its number of images and the other columns taken from one
            // row of the group.
            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, thumbColumns,
                    SELECTION_MEDIA_PICTURE, null, "");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));//图集ID
                    String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));//图集名字

                    long imgId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));//组图片ID
                    String finaName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

                    // Index 5 is the count(_ID) entry of thumbColumns. It is read by position
                    // because its column name is the expression itself.
                    int picCount = cursor.getInt(5);

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The thumbnail is fetched synchronously for each bucket on the worker thread.
                    // The last argument is 1 here and 2 in loadVideoFolder.
                    MediaFolder pf = new MediaFolder(bucketId, bucketName, MediaStore.Images.Thumbnails.getThumbnail(cr, imgId, MediaStore.Images.Thumbnails.MICRO_KIND, options),
                            finaName, filePath, 1);
                    pf.setPicCount(picCount);

                    // Registers the folder so runnable can attach video counts to it.
                    mediaFolderHashMap.put(bucketId,pf);
                    photoFolderList.add(pf);
                    XLLog.d("MediaFolderLoader",pf.toString());
                }

                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop, and the folders read before it are still returned.
            e.printStackTrace();
        } finally {
            // Closes the cursor when an exception skipped the close inside the try.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return photoFolderList;
    }

    /**
     * Runs the same grouped query against the video table. It does not touch mediaFolderHashMap;
     * merging is left to runnable.
     */
    private List<MediaFolder> loadVideoFolder(){
        List<MediaFolder> videoFolderList = new ArrayList<MediaFolder>();

        String[] thumbColumns = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATA,
                "count(" + MediaStore.Video.Media._ID + ")"
        };
        //Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME这两个字段是directory的ID和名字
        //DISPLAY_NAME, Media._ID这两个字段是文件的名字，和ID
        //thumbColumns是需要查询的列数据。SELECTION是查询的父列表
        String SELECTION_MEDIA_PICTURE = " 0==0) group by " + MediaStore.Video.Media.BUCKET_ID + " --(";
        Cursor cursor = null;
        try {
            ContentResolver cr = TimeAlbumApplication.getInstance().getContentResolver();

            cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, thumbColumns,
                    SELECTION_MEDIA_PICTURE, null, "");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));//图集ID
                    String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));//图集名字

                    long imgId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));//视频ID
                    String finaName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                    String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    // Number of videos in this bucket, taken from the count column at index 5.
                    int videoCount = cursor.getInt(5);

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    MediaFolder pf = new MediaFolder(bucketId, bucketName, MediaStore.Video.Thumbnails.getThumbnail(cr, imgId, MediaStore.Video.Thumbnails.MICRO_KIND, options),
                            finaName, filePath, 2);
                    pf.setVideoCount(videoCount);

                    videoFolderList.add(pf);
                    XLLog.d("MediaFolderLoader",pf.toString());
                }

                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return videoFolderList;
    }

    /**
     * The file lives in the app's internal files directory under a fixed name, shared by the save,
     * read and clear methods.
     */
    private static String getCachePath() {
        File fileDir = TimeAlbumApplication.getInstance().getFilesDir();
        return fileDir.getAbsolutePath() + "/_AutoBackupPaths.cache";
    }

    /**
     * A missing file is left alone, and the result of delete is ignored.
     */
    public static void clearCacheFile() {
        File file = new File(getCachePath());
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Writes each folder as an int length followed by that many bytes from toByteArray. Any
     * existing file is overwritten, and an empty list leaves an empty file.
     */
    public static void saveToCache(List<MediaFolder> fileList) {
        FileOutputStream fd = null;
        try {
            fd = new FileOutputStream(getCachePath());
            DataOutputStream ds = new DataOutputStream(fd);

            for (MediaFolder file : fileList) {
                byte[] buff = file.toByteArray();
                ds.writeInt(buff.length);
                ds.write(buff);
            }

            ds.flush();
            // Closing the data stream also closes fd. The later close in finally then has no
            // effect.
            ds.close();

            fd.flush();
            fd.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads records in the saveToCache format, returning an empty list when the file is absent. It
     * stops at the first record that cannot be read in full or that fromByteArray rejects, keeping
     * the records read before it.
     */
    public static List<MediaFolder> getFoldersFromList() {
        ArrayList<MediaFolder> devicePathList = new ArrayList<MediaFolder>();

        FileInputStream fd = null;
        try {
            String cachePath = getCachePath();
            if (new File(cachePath).exists()) {
                fd = new FileInputStream(cachePath);

                DataInputStream ds = new DataInputStream(fd);
                // One buffer is reused and grows only when a record is larger. For example, a
                // 1500-byte record replaces the 1024-byte buffer, and a later 200-byte record
                // reuses it with only its first 200 bytes parsed.
                int bufflen = 1024;
                byte[] buff = new byte[bufflen];
                // Reading continues while the stream reports bytes left. A truncated length field
                // makes readInt throw, which is caught below.
                while (ds.available() > 0) {
                    int len = ds.readInt();
                    if (len > bufflen) {
                        bufflen = len;
                        buff = new byte[bufflen];
                    }

                    // A read that returns fewer than len bytes ends the loop.
                    if (ds.read(buff, 0, len) == len) {
                        MediaFolder item = new MediaFolder();
                        if (item.fromByteArray(buff, 0, len)) {
                            devicePathList.add(item);
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
                ds.close();
                fd.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return devicePathList;
    }

}
