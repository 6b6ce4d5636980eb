/*
 * Builds one MediaFolder for each media store bucket that holds images or videos, with per-bucket
 * image and video counts. Two grouped queries run in turn, images first and then videos, and both
 * fill one LinkedHashMap keyed by bucket id. The result therefore lists image buckets in query
 * order, followed by buckets that hold only videos. If either query throws, the method returns
 * null rather than a partial list. logTiming writes the elapsed time of each step to the debug
 * log.
 */
package com.cyvolio.timealbum.service.auto_backup;

import android.database.Cursor;
import android.provider.MediaStore;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.helper.MediaFolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MediaFolderLoaderNew {
    public static final String TAG = "MediaFolderLoaderNew";

    /**
     * Static and shared across calls; because it starts at 0, the first interval logged is
     * measured from time 0.
     */
    private static long lastLogTime = 0;
    /**
     * Logs the time since startTime and since the previous logTiming call, then records now as the
     * previous call.
     */
    private static void logTiming(String s, long startTime) {
        long now = System.currentTimeMillis();
        XLLog.debug(TAG, s + ",时间差：" + (now - startTime) + "， 本次耗时：" + (now - lastLogTime));
        lastLogTime = now;
    }

    /**
     * 构造所有包含图片/视频的文件夹的MediaFolder列表。
     */
    public static List<MediaFolder> loadMediaFolders() {
        long startTime = System.currentTimeMillis();
        // Key为文件夹ID，value为MediaFolder对象。
        Map<Long, MediaFolder> folders = new LinkedHashMap<Long, MediaFolder>();

        // The sixth column is the per-bucket row count, read by index 5 below. The other columns
        // in a grouped SQLite query come from one row of the group, so id, name and path describe
        // a single file in the bucket.
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, "count(" + MediaStore.Images.Media._ID + ")"};
        // 借助where子句拼出 group by，按文件夹分组统计
        String selection = " 0==0)";
        // When the provider wraps the selection in parentheses, the ) closes them, group by
        // bucket_id groups the rows, and -- turns the provider's closing ) into an SQL comment,
        // giving WHERE ( 0==0) group by bucket_id --().
        selection = selection + " group by bucket_id --(";
        String sortOrder = "";
        try {
            Cursor cursor = TimeAlbumApplication.getInstance().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, null, sortOrder);
            logTiming("图片查询， cr.query", startTime);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // id
                    long album_id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                    // folder_name
                    String album_name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    // addressInFile
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    int count = cursor.getInt(5);
                    MediaFolder folder = new MediaFolder(album_id, album_name, id, name, path, 1);
                    folder.setImageCount(count);
                    // Grouping yields one row per bucket, so each bucket id is put into the map
                    // once.
                    folders.put(album_id, folder);
                    XLLog.debug(TAG, folder.toString());
                    logTiming("抽出cursor 信息， cursor.getXXX()", startTime);
                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }

        } catch (Exception e) {
            XLLog.e(TAG, "err happened !-> " + e);
            e.printStackTrace();
            return null;
        }

        String[] videoSelection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA, "count(" + MediaStore.Video.Media._ID + ")"};
        selection = " 0==0)";
        selection = selection + " group by bucket_id --(";
        sortOrder = "";

        try {
            Cursor Videocursor = TimeAlbumApplication.getInstance().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoSelection, selection, null, sortOrder);
            logTiming("视频查询， cr.query", startTime);

            if (Videocursor != null) {
                while (Videocursor.moveToNext()) {
                    // id
                    Long album_id = Videocursor.getLong(Videocursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                    // folder_name
                    String album_name = Videocursor.getString(Videocursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                    Long id = Videocursor.getLong(Videocursor.getColumnIndex(MediaStore.Video.Media._ID));
                    String name = Videocursor.getString(Videocursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                    // addressInFile
                    String path = Videocursor.getString(Videocursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    // Index 5 is the count(_ID) column of videoSelection.
                    int count = Videocursor.getInt(5);
                    // A bucket already seen in the image pass keeps its image details and only
                    // gains the video count; a video-only bucket is created from the video row.
                    MediaFolder folder = folders.get(album_id);
                    if (folder == null) {
                        folder = new MediaFolder(album_id, album_name, id, name, path, 2);
                        folders.put(album_id, folder);
                        XLLog.debug(TAG, "图片cache里没有找到这个video文件夹");
                    }
                    folder.setVideoCount(count);
                    logTiming("抽出cursor 信息， cursor.getXXX()", startTime);
                    XLLog.debug(TAG, folder.toString());
                }
                if (!Videocursor.isClosed()) {
                    Videocursor.close();
                }
            }

        } catch (Exception ex) {
            XLLog.e(TAG, "err happened 2 !-> " + ex);
            ex.printStackTrace();
            return null;
        }

        // Values are copied out in the LinkedHashMap's insertion order.
        List<MediaFolder> out = new ArrayList<MediaFolder>();

        for (Map.Entry<Long, MediaFolder> entry : folders.entrySet()) {
            out.add(entry.getValue());
        }

        XLLog.debug(TAG, "MediaFolderLoaderNew ，加载所有图片视频用时一共：" + (System.currentTimeMillis() - startTime) + "ms");
        return out;
    }
}
