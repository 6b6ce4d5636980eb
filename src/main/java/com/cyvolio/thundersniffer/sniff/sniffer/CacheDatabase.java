package com.cyvolio.thundersniffer.sniff.sniffer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The pages the sniffer has read, by address: their text, the reply code and a value the caller
 * keeps with them (the time they were stored). SnifferCacheDB serialises the calls.
 */
class CacheDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "sniffer_cache.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "page_cache";

    CacheDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, body TEXT, code INTEGER, extra INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Calls back at once, with cached false when the page is not stored. Returns whether it was.
     */
    boolean queryPageCache(String url, SnifferCacheDB.QuerySniffingPageCacheCallback callback) {
        boolean cached = false;
        int code = 0;
        String body = null;
        Cursor c = getReadableDatabase().query(TABLE, new String[]{"body", "code"}, "url = ?",
                new String[]{url}, null, null, null);
        try {
            if (c.moveToFirst()) {
                cached = true;
                body = c.getString(0);
                code = c.getInt(1);
            }
        } finally {
            c.close();
        }
        if (callback != null) {
            callback.onQuerySniffingPageCacheCallback(url, cached, code, body);
        }
        return cached;
    }

    boolean storePageCache(String url, String body, int resultCode, long extra) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("body", body);
        values.put("code", resultCode);
        values.put("extra", extra);
        return getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    void removePage(String url) {
        getWritableDatabase().delete(TABLE, "url = ?", new String[]{url});
    }

    void clear() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}
