package com.cyvolio.standins;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;

/**
 * Stands in for the phone's media store (Android's MediaProvider, authority "media"), which
 * Robolectric does not have: images and videos on the phone, in a SQLite database with the
 * columns the app reads. A query runs as the real provider runs it, "SELECT columns FROM table
 * WHERE (selection) ORDER BY sort", so selections such as " 0==0) group by bucket_id --(" work
 * the same. Register it with Robolectric.buildContentProvider(MediaStoreStandIn.class).create("media")
 * and add files with addImage/addVideo; the files themselves are real files on this machine.
 */
public class MediaStoreStandIn extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, "
                    + "_display_name TEXT, _size INTEGER, date_modified INTEGER, date_added INTEGER, "
                    + "datetaken INTEGER, bucket_id INTEGER, bucket_display_name TEXT, mime_type TEXT, "
                    + "width INTEGER, height INTEGER, duration INTEGER, orientation INTEGER DEFAULT 0)");
        }
        return true;
    }

    /** Puts an image file on the phone in the album named after its folder; returns its id. */
    public long addImage(File file) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), o);
        ContentValues v = row(file, "image/jpeg");
        v.put("width", o.outWidth);
        v.put("height", o.outHeight);
        long id = db.insert("images", null, v);
        getContext().getContentResolver().notifyChange(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        return id;
    }

    /** Puts a video file on the phone in the album named after its folder; returns its id. */
    public long addVideo(File file) {
        long id = db.insert("video", null, row(file, "video/mp4"));
        getContext().getContentResolver().notifyChange(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null);
        return id;
    }

    /** The album id the media store gives the folder of a file. */
    public static long bucketId(File folder) {
        return folder.getAbsolutePath().toLowerCase().hashCode();
    }

    private static ContentValues row(File file, String mime) {
        ContentValues v = new ContentValues();
        long seconds = file.lastModified() / 1000;
        v.put("_data", file.getAbsolutePath());
        v.put("_display_name", file.getName());
        v.put("_size", file.length());
        v.put("date_modified", seconds);
        v.put("date_added", seconds);
        v.put("datetaken", file.lastModified());
        v.put("bucket_id", bucketId(file.getParentFile()));
        v.put("bucket_display_name", file.getParentFile().getName());
        v.put("mime_type", mime);
        return v;
    }

    /** images or video, from content://media/external/images/media[/id] and the like. */
    private static String table(Uri uri) {
        return uri.getPathSegments().contains("video") ? "video" : "images";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        StringBuilder sql = new StringBuilder("SELECT ");
        sql.append(projection == null ? "*" : android.text.TextUtils.join(", ", projection));
        sql.append(" FROM ").append(table(uri));
        String where = selection;
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            where = "_id=" + last + (selection == null || selection.isEmpty() ? "" : " AND (" + selection + ")");
        }
        if (where != null && !where.isEmpty()) {
            sql.append(" WHERE (").append(where).append(")");
        }
        if (sortOrder != null && !sortOrder.isEmpty()) {
            sql.append(" ORDER BY ").append(sortOrder);
        }
        Cursor c = db.rawQuery(sql.toString(), selectionArgs);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return table(uri).equals("video") ? "video/*" : "image/*";
    }
}
