/*
 * Groups images and videos from the MediaStore external collections into maps keyed by day in
 * yyyyMMdd form. Each value lists that day's files in the query's newest-first order. The maps are
 * HashMaps with no key order, so callers use sortedDateKeys to list the days newest first.
 * getVideosWithThumbnails also gives each video its MediaStore thumbnail path and a duration read
 * from the file itself.
 */
package com.cyvolio.timealbum.cloud.selectfile.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Video;
import android.support.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaGroups {

	/**
	 * Asks the system media scanner to scan the root of primary external storage.
	 */
	public static void notifyMediaMounted(Context context) {
		MediaScannerConnection.scanFile(context, new String[] {
				Environment.getExternalStorageDirectory().getAbsolutePath() }, null, null);
	}

	/**
	 * 按日期降序排序
	 */
	public static List<String> sortedDateKeys(Map<String, List<File>> map) {
		List<String> dates = new ArrayList<String>();
		dates.addAll(map.keySet());
		// The keys are fixed-width yyyyMMdd strings, so reverse string order is the same as newest
		// day first.
		Collections.sort(dates, new ReverseStringComparator());
		return dates;
	}

	public static Map<String, List<File>> getImagesByDate(Context context) {
		return queryByDate(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { Media.DATA,
				Media.DATE_TAKEN }, null, null, MediaStore.Images.Media.DATE_TAKEN + " desc");
	}

	public static Map<String, List<File>> getVideosByDate(Context context) {
		return queryByDate(context, Video.Media.EXTERNAL_CONTENT_URI, new String[] { Video.Media.DATA,
				Video.Media.DATE_TAKEN }, null, null, Video.Media.DATE_TAKEN + " desc");
	}

	/**
	 * columns[0] must be the file-path column and columns[1] the date-taken column, because rows
	 * are read by those positions. When the query gives no cursor, an empty map is returned, never
	 * null.
	 */
	@NonNull
    private static Map<String, List<File>> queryByDate(Context context, Uri uri, String[] columns, String where, String[] whereArgs, String orderBy) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(uri, columns, where, whereArgs, orderBy);
		Map<String, List<File>> itemMap = new HashMap<String, List<File>>();
		if (cursor != null) {
			java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("yyyyMMdd");
			itemMap.clear();
			while (cursor.moveToNext()) {
				String path = cursor.getString(cursor.getColumnIndex(columns[0]));

				File item = new File(path);

				long dateTaken = cursor.getLong(cursor.getColumnIndex(columns[1]));// 创建的时间
				// Rows whose date taken is zero or negative use the file's modification time
				// instead. lastModified gives 0 for a missing file.
				if (dateTaken <= 0) {
					dateTaken = item.lastModified();
				}
				String createtime = formatter.format(new Date(dateTaken));

				// Each day's list is filled in cursor order, which the caller's orderBy makes
				// newest first.
				List<File> dateList = itemMap.get(createtime);
				if (dateList == null) {
					dateList = new ArrayList<File>();
					dateList.add(item);
					itemMap.put(createtime, dateList);
				} else {
					dateList.add(item);
				}
			}
			cursor.close();
		}

		return itemMap;
	}

	/**
	 * Groups the same way as queryByDate, but each entry is a VideoFile stored as File, so callers
	 * must cast to read its thumbnail path and duration. Every row costs a second MediaStore query
	 * and opens the video to read its duration, so the cost grows with each video.
	 */
	public static Map<String, List<File>> getVideosWithThumbnails(Context context) {
		Uri vidoe_uri = Video.Media.EXTERNAL_CONTENT_URI;
		Uri thumb_uri = Video.Thumbnails.EXTERNAL_CONTENT_URI;
		String[] media_columns = new String[] { Video.Media._ID, Video.Media.DATA, Video.Media.DATE_TAKEN };
		ContentResolver cr = context.getContentResolver();
		Cursor cs = cr.query(vidoe_uri, media_columns, null, null, MediaStore.Video.Media.DATE_TAKEN + " desc");
    	
    	HashMap<String,List<File>>  itemMap = new HashMap<String, List<File>>();
    	
		if (cs != null) {
			while (cs.moveToNext()) {
				String path = cs.getString(cs.getColumnIndex(Video.Media.DATA));

				VideoFile item = new VideoFile(path);

				// Look up Video ID
				int id = cs.getInt(cs.getColumnIndex(Video.Media._ID));
				// Only the first matching thumbnail row is used. If there is none, thumbnailPath
				// stays null.
				Cursor cs2 = cr.query(thumb_uri, new String[] { Video.Thumbnails.DATA },
						Video.Thumbnails.VIDEO_ID + "=" + id, null, null);

				if (cs2 != null) {
					if (cs2.moveToFirst()) {
						// Retrieve video thumbnail
						item.setThumbnailPath(cs2.getString(cs2.getColumnIndex(Video.Thumbnails.DATA)));
					}
					cs2.close();
				}

				// 将视频时长设置到file中
				item.setDuration(VideoFile.extractDuration(path));

				// Uses the same fallback as queryByDate: a date taken of zero or less is replaced
				// by the file's modification time.
				long dateTaken = cs.getLong(cs.getColumnIndex(media_columns[2]));// 创建的时间
				if (dateTaken <= 0) {
					dateTaken = item.lastModified();
				}
				// A new formatter is built for every row here, while queryByDate builds one per
				// query.
				java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("yyyyMMdd");
		        String createtime = formatter.format(new Date(dateTaken));
		        
		        List<File> dateList = itemMap.get(createtime);
		        if (dateList == null) {
		        	dateList = new ArrayList<File>();
		        	dateList.add(item);
		        	itemMap.put(createtime, dateList);
		        } else {
		        	dateList.add(item);
		        }
			}
			cs.close();
		}
		return itemMap;
	}
}
