/*
 * Queries the device media store and groups photos or videos by day. The key is a yyyyMMdd string
 * made from the date taken, or from the file's last-modified time when that date is missing.
 * getMediaMap serves the photo query and the plain video query. getAllVideoFile repeats the same
 * grouping but builds VideoFile objects, taking a thumbnail path from a second query per video and
 * a duration. getAllMediaDateList orders a map's keys with the latest day first. allScan
 * separately asks the system scanner to index the external storage root.
 */
package com.cyvolio.timealbum.cloud.selectfile.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaScanner {
	public static void allScan(Context context) {
		// Passes no MIME types and no callback, so the scan runs in the background and nothing
		// reports when it ends.
		MediaScannerConnection.scanFile(context, new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()}, null, null);
	}

	//日期倒序排列
	public static List<String> getAllMediaDateList(Map<String, List<File>> map) {
		List<String> dateList = new ArrayList<>();
		dateList.addAll(map.keySet());
		// String comparison gives date order because every key has the same eight-digit yyyyMMdd
		// width; swapping the arguments puts the latest day first.
		Collections.sort(dateList, new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				return rhs.compareTo(lhs);
			}
		});
		return dateList;
	}

	//获取所有图片
	public static Map<String, List<File>> getAllPhoto(Context context) {
		return getMediaMap(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA, MediaStore
				.Images.Media.DATE_TAKEN}, null, null, MediaStore.Images.Media.DATE_TAKEN + " desc");
	}
	//获取所有视频
	public static Map<String, List<File>> getAllVideo(Context context) {
		return getMediaMap(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.VideoColumns.DATA, MediaStore
				.Video.VideoColumns.DATE_TAKEN}, null, null, MediaStore.Video.VideoColumns.DATE_TAKEN + " desc");
	}

	@NonNull
	private static Map<String, List<File>> getMediaMap(Context context, Uri contentUri, String[] projection, String where, String[]
			selectionArgs, String sortOrder) {
		// HashMap keeps no order between days, which is why getAllMediaDateList exists; each day's
		// list keeps the cursor's row order.
		Map<String, List<File>> mediaMap = new HashMap<>();
		// A null cursor returns an empty map.
		Cursor cursor = context.getContentResolver().query(contentUri, projection, where, selectionArgs, sortOrder);
		if (cursor != null) {
			mediaMap.clear();
			while (cursor.moveToNext()) {
				// projection[0] must be the path column and projection[1] the date-taken column;
				// both callers pass them in that order.
				String data = cursor.getString(cursor.getColumnIndex(projection[0]));
				File file = new File(data);
				//拍照时间
				long dateTaken = cursor.getLong(cursor.getColumnIndex(projection[1]));
				// DATE_TAKEN is in milliseconds, and zero or a negative value means unknown. The
				// fallback File.lastModified returns 0 for a missing file, which puts that file
				// under the epoch day.
				if (dateTaken <= 0) {
					//最后修改时间
					dateTaken = file.lastModified();
				}
				// Formats in the device's default time zone, so a timestamp near midnight lands on
				// the local day.
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
				String date = format.format(new Date(dateTaken));
				List<File> mediaList = mediaMap.get(date);
				if (mediaList == null) {
					mediaList = new ArrayList<>();
					mediaList.add(file);
					mediaMap.put(date, mediaList);
				} else {
					mediaList.add(file);
				}
			}
			cursor.close();
		}
		return mediaMap;
	}

	/**
	 * Unlike getMediaMap, every video row triggers one extra thumbnail query and one duration
	 * extraction.
	 */
	public static Map<String, List<File>> getAllVideoFile(Context context) {
		//Android中每个多媒体文件在媒体库中都有其唯一的一个_ID号，可以通过android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI和_ID直接定位要查询
		Uri ALBUM_CMCCIMAGE_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		//视频缩略图Uri
		//MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI：获取视频文件的缩略图，由此uri可获得对应视频的多种缩略图
		Uri VIDEO_THUMBNAILS_URI = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
		//获取路径、时间、ID对应的缩略图ID字段_ID
		String[] PHOTO_PROJECTIONS = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_TAKEN};
		ContentResolver CONTENT_RESOLVER = context.getContentResolver();
		// _ID is included because the thumbnail lookup below filters by VIDEO_ID equal to it.
		Cursor photoCursor = CONTENT_RESOLVER.query(
				ALBUM_CMCCIMAGE_URI, PHOTO_PROJECTIONS, null, null, MediaStore.Video.Media.DATE_TAKEN + " desc");
		Map<String, List<File>> map = new HashMap<>();

		if (photoCursor != null) {
			while (photoCursor.moveToNext()) {
				String data = photoCursor.getString(photoCursor.getColumnIndex(MediaStore.Video.Media.DATA));
				VideoFile file = new VideoFile(data);

				//id索引值
				int  mediaId = photoCursor.getInt(photoCursor.getColumnIndex(MediaStore.Video.Media._ID));
				//获取当前ID的缩略图地址的cursor
				Cursor thumbCursor = CONTENT_RESOLVER.query(VIDEO_THUMBNAILS_URI, new String[]{MediaStore
						.Video.Thumbnails.DATA}, MediaStore.Video.Thumbnails.VIDEO_ID +"="+mediaId,null,
						null);
				// Only the first matching thumbnail row is used; when there is none, the thumbnail
				// path stays unset.
				if(thumbCursor!=null){
					if(thumbCursor.moveToFirst()){
						file.setThumbnailPath(thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA)));
					}
					thumbCursor.close();
				}
				// The duration is read from the file at its path through
				// VideoFile.extractDuration, not from the media store.
				file.setDuration(VideoFile.extractDuration(data));

				//拍照时间
				long dateTaken = photoCursor.getLong(photoCursor.getColumnIndex(PHOTO_PROJECTIONS[2]));
				if (dateTaken <= 0) {
					//最后修改时间
					dateTaken = file.lastModified();
				}
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
				String date = format.format(new Date(dateTaken));
				// The value type is List<File>, so callers receive VideoFile objects typed as File
				// and must cast them to reach the thumbnail path and duration.
				List<File> mediaList = map.get(date);
				if (mediaList == null) {
					mediaList = new ArrayList<>();
					mediaList.add(file);
					map.put(date, mediaList);
				} else {
					mediaList.add(file);
				}
			}
			// Each thumbnail cursor is closed within its own iteration, and the outer cursor is
			// closed only after every row has been read.
			photoCursor.close();
		}
		return map;
	}
}
