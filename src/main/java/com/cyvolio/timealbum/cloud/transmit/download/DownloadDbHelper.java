/*
 * Opens the SQLite database that holds download task rows, and creates the task table the first
 * time its file is made. When no path is given, it picks a per-user or guest file. openDatabase
 * returns a handle, or null on failure. executeSql runs a statement on such a handle and reports
 * success as a boolean instead of throwing.
 */
package com.cyvolio.timealbum.cloud.transmit.download;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.account.XZBUserInfo;

import java.io.File;

public class DownloadDbHelper {
    public static final String TASK_TABLE_NAME = "taskinfo";
    public static final String DB_FILE_NAME = "d_tasks.db";

    public static SQLiteDatabase openDatabase(String dbName) {
        SQLiteDatabase database = null;

        // A null or empty name selects the default location appDataPath + "download/", and that
        // directory is created if it is absent.
        if (TextUtils.isEmpty(dbName)) {
            XZBUserInfo userInfo = LoginHelper.getInstance().getUserInfo();
            String pathName = TimeAlbumApplication.appDataPath + "download/";
            File file = new File(pathName);
            if (!file.exists()) {
                new File(pathName).mkdirs();
            }

            // Example: user id 42 gives download/42_d_tasks.db, while a null or logged-out user
            // gives download/guest_d_tasks.db.
            if (userInfo != null && !userInfo.isLoggedOut()) {
                dbName = pathName + userInfo.getUserId() + "_" + DB_FILE_NAME; //创建相应用户数据库
            } else { //是游客就创建游客数据库
                dbName = pathName + "guest_" + DB_FILE_NAME;
            }
            XLLog.d("downloadDB:" + dbName);
        }


        File sqlfile = new File(dbName);
        // isNew is taken before anything is opened, because openOrCreateDatabase makes the file
        // and a later exists() check could no longer tell that this call created it.
        boolean isNew = !sqlfile.exists();

        try {
            // The schema is written only when the file does not yet exist, and an existing file is
            // opened read-write as it is, with no check or upgrade of its columns.
            if (!sqlfile.exists()) {
                database = SQLiteDatabase.openOrCreateDatabase(dbName, null);

                String sql = "create table " + TASK_TABLE_NAME + "(id integer primary key autoincrement, "
                        + "taskId varchar(50) not null, "
                        + "taskName varchar(50) not null, "
                        + "taskUrl varchar(200) not null, "
                        + "taskStatus integer not null, "
                        + "taskType integer not null, "
                        + "fileSize bigint not null, "
                        + "downloadSize bigint not null, "
                        + "saveFilePath varchar(200) not null, "
                        + "needStop integer not null, "
                        + "thumbnailUrl varchar(200), "
                        + "fileType integer, "
                        + "duration integer, "
                        + "errorCode integer, "
                        + "errorMsg varchar(300), "
                        + "createTime bigint, "
                        + "completeTime bigint" + ");";
                database.execSQL(sql);
            } else {
                database = SQLiteDatabase.openDatabase(dbName, null, SQLiteDatabase.OPEN_READWRITE);
            }
        } catch (Exception e) {
            // On any failure the handle is closed, and a file created by this call or a corrupt
            // file is deleted so the next call recreates it with an empty table. The caller gets null.
            e.printStackTrace();
            if (database != null) {
                database.close();
                database = null;
            }
            if ((isNew || e instanceof SQLiteDatabaseCorruptException) && sqlfile.exists())
                FileUtil.deleteRecursively(sqlfile);
        }

        return database;
    }

    /**
     * Returns false without running anything when db is null or sql is empty, and also when
     * execSQL throws; it returns true only after execSQL returns normally.
     */
    public static boolean executeSql(SQLiteDatabase db, String sql) {
        boolean result = false;
        if (db == null || TextUtils.isEmpty(sql)) {
            return false;
        }

        try {
            db.execSQL(sql);
            result = true;

        } catch (Exception e) {
            e.printStackTrace();

            result = false;
        }

        return result;
    }
}
