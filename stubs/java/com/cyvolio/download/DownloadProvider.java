/*
 * Stand-in for the maker's download SDK (com.cyvolio.download): the content provider through which
 * the app reads and writes the task table of DownloadManager (content://<package>.xldownloads/
 * my_downloads and my_downloads/<id>). Declared in the app's manifest.
 */
package com.cyvolio.download;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

public class DownloadProvider extends ContentProvider {

	static final String AUTHORITY_SUFFIX = ".xldownloads";

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		DownloadManager manager = DownloadManager.peekInstance();
		if (manager == null) {
			return null;
		}
		Cursor cursor = manager.query(projection, where(uri, selection), args(uri, selectionArgs), sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), manager.getDownloadUri());
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		DownloadManager manager = DownloadManager.peekInstance();
		return manager == null ? 0 : manager.update(values, where(uri, selection), args(uri, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		DownloadManager manager = DownloadManager.peekInstance();
		return manager == null ? 0 : manager.delete(where(uri, selection), args(uri, selectionArgs));
	}

	/** Tasks are added through DownloadManager.enqueue only. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return isRow(uri) ? "vnd.android.cursor.item/download" : "vnd.android.cursor.dir/download";
	}

	private static boolean isRow(Uri uri) {
		List<String> segments = uri.getPathSegments();
		return segments.size() == 2;
	}

	/** A row uri adds "_id=?" to the selection. */
	private static String where(Uri uri, String selection) {
		if (!isRow(uri)) {
			return selection;
		}
		return selection == null || selection.isEmpty() ? "_id=?" : "_id=? AND (" + selection + ")";
	}

	private static String[] args(Uri uri, String[] selectionArgs) {
		if (!isRow(uri)) {
			return selectionArgs;
		}
		String id = uri.getLastPathSegment();
		if (selectionArgs == null || selectionArgs.length == 0) {
			return new String[]{id};
		}
		String[] all = new String[selectionArgs.length + 1];
		all[0] = id;
		System.arraycopy(selectionArgs, 0, all, 1, selectionArgs.length);
		return all;
	}
}
