/*
 * Reads the external image and video MediaStore tables and builds one FolderInfo per bucket,
 * merging counts for buckets holding both. Images are read first into a map keyed by bucket id.
 * The video pass then adds videoCount to matching entries or creates video-only folders. A failing
 * query closes its cursor and makes the whole call return null, while a null cursor only skips
 * that pass.
 */
package com.cyvolio.timealbum.service.auto_backup;

import android.database.Cursor;
import android.provider.MediaStore;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取图片 和 视频 所在的文件夹
 * 
 */
public class MediaFolderLoader {
    public final static String TAG = "MediaFolderLoaderNew";
    /**
     * Logs milliseconds since st and since the previous call, then moves lastLogTime to now; on
     * the first call lastLogTime is 0, so the second figure is the full epoch time.
     */
    private static void  logElapsed(String info, long st){
        long now = System.currentTimeMillis();
        long used = now - st;
        long startsdle= now - lastLogTime;
        XLLog.d(TAG, info+   ",时间差："+used + "，"+ " 本次耗时："+  startsdle);
        lastLogTime = now;
    }
    /**
     * Time of the previous logElapsed call, shared by all loadFolders calls.
     */
    private static long lastLogTime = 0;
	public static List<FolderInfo> loadFolders() {

		long start = System.currentTimeMillis();

		List<FolderInfo> folderInfos = new ArrayList<FolderInfo>();

		// LinkedHashMap keeps buckets in first-seen order, image buckets before video-only ones,
		// and lets the video pass find a bucket by id.
		Map<Long,FolderInfo> imageSection= new LinkedHashMap<Long, FolderInfo>();
		Cursor cr = null;

		// 图片
		String[] columns = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, "count(" + MediaStore.Images.Media._ID+")" };
		try {

			cr = TimeAlbumApplication.getInstance().getContentResolver()
					.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, " 0==0) group by bucket_id --(", null, "");
            logElapsed( "图片查询， cr.query",  start);
			if (null != cr) {

				while (cr.moveToNext()) {
					long id = cr.getLong(cr.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
					String name = cr.getString(cr.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
					long fileId = cr.getLong(cr.getColumnIndex(MediaStore.Images.Media._ID));
					String fileName = cr.getString(cr.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
					String filePath = cr.getString(cr.getColumnIndex(MediaStore.Images.Media.DATA));
                    // Index 5 is the count column, read by position because its name is an
                    // expression.
                    int imageCount = cr.getInt(5);
                    FolderInfo si = new FolderInfo(id, name, fileId, fileName, filePath,FolderInfo.TYPE_IMAGE);
                    si.setImageCount(imageCount);
                    imageSection.put(id,si);
                    XLLog.d(TAG, si.toString() );
                    logElapsed( "抽出cursor 信息， cursor.getXXX()",  start);
				}
				// Closed here on success; the catch block closes it on failure.
				if (!cr.isClosed())
					cr.close();
			}
		} catch (Exception e) {
            XLLog.error(TAG, "err happened !-> "  + e);
            if (cr != null && !cr.isClosed())
                cr.close();
            e.printStackTrace();
            // Any failure discards results gathered so far, so callers must handle null as well as
            // an empty list.
            return null;
		}

		// 视频
		String[] columns1 = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA,"count(" + MediaStore.Video.Media._ID+")"};
		try {

			// cr is reused for the video query; the image cursor, if any, was closed above.
			cr = TimeAlbumApplication.getInstance().getContentResolver()
					.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns1, " 0==0) group by bucket_id --(", null, "");
            logElapsed( "视频查询， cr.query",  start);
			if (null != cr) {


				while (cr.moveToNext()) {
					Long id = cr.getLong(cr.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
					String name = cr.getString(cr.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
					Long fileId = cr.getLong(cr.getColumnIndex(MediaStore.Video.Media._ID));
					String fileName = cr.getString(cr.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
					String filePath = cr.getString(cr.getColumnIndex(MediaStore.Video.Media.DATA));
                    int videoCount  = cr.getInt(5);

					// A bucket with both images and videos keeps its image file as sample and
					// TYPE_IMAGE; only videoCount is added.
					FolderInfo si = imageSection.get(id);
					if(si==null){
                        // Video-only bucket: typed TYPE_VIDEO, with imageCount left at 0.
                        si = new FolderInfo(id, name, fileId, fileName, filePath,FolderInfo.TYPE_VIDEO);
                        imageSection.put(id, si);
                        XLLog.d(TAG, "图片cache里没有找到这个video文件夹");
                    }
                    si.setVideoCount(videoCount);
                    logElapsed( "抽出cursor 信息， cursor.getXXX()",  start);
					XLLog.d(TAG, si.toString() );
				}
				if (!cr.isClosed())
					cr.close();
			}
		} catch (Exception e) {
            XLLog.error(TAG, "err happened 2 !-> " + e);
            if (cr != null && !cr.isClosed())
                cr.close();
            e.printStackTrace();
            return null;
        }
        // Copies the folders in map order, images first, into the returned list.
        for(Map.Entry<Long,FolderInfo> entry :imageSection.entrySet()){
            folderInfos.add(entry.getValue());
        }

        XLLog.d(TAG, TAG + " ，加载所有图片视频用时一共：" + (System.currentTimeMillis() -start) + "ms");
        return  folderInfos;
	}


}
