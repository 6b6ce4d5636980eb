/*
 * Opens the SQLite store of upload tasks, keeping one file per account, and creates the file and
 * its single taskinfo table on first use. Callers get a SQLiteDatabase handle from openUploadDb
 * and then run statements through execSql. Both methods delete the database file when an operation
 * throws, so the next open starts again with a fresh schema.
 */
package com.cyvolio.timealbum.cloud.transmit.upload;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.account.XZBUserInfo;

import java.io.File;

public class UploadDatabase {
    /**
     * Base file name; openUploadDb prefixes it with the user id, or with "guest_", when no path is
     * passed in.
     */
    public static final String dbName = "u_tasks.db";
    /**
     * Matches the table name written literally in the create statement below.
     */
    public static final String tableName = "taskinfo";


    /**
     * 打开上传数据库，假使不存在，就创建数据库，同时创建表
     *
     * @param dbPath 数据库路径，为空的情况下找默认路径
     */
    public static SQLiteDatabase openUploadDb(String dbPath) {
        SQLiteDatabase db = null;
        // With no path given, the file is chosen per account. For example, user id 42 gives
        // appDataPath + "upload/42_u_tasks.db", while a missing or logged-out user gets
        // appDataPath + "upload/guest_u_tasks.db".
        if (TextUtils.isEmpty(dbPath)) {
            XZBUserInfo userInfo = LoginHelper.getInstance().getUserInfo();
            String timeAlbumPath = TimeAlbumApplication.appDataPath + "upload/";
            // The folder must exist before SQLite can create a file inside it.
            if (!new File(timeAlbumPath).exists()) {
                new File(timeAlbumPath).mkdirs();
            }
            if (userInfo != null && !userInfo.isLoggedOut()) {
                dbPath = timeAlbumPath + userInfo.getUserId() + "_" + dbName;
            } else {
                dbPath = timeAlbumPath + "guest_" + dbName;
            }
            XLLog.d("uploadDB:" + dbPath);
        }
        File dbFile = new File(dbPath);

        try {
            // The schema is created only when the file is new; an existing file is opened
            // read-write as it is, without checking its columns.
            if (!dbFile.exists()) {
                db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
                String sql = "create table taskinfo(" +
                        "id integer primary key autoincrement" +
                        ", taskId varchar(50) not null" + //任务ID(唯一标识码)
                        ", deviceId varchar(50) not null" + //任务创建者所在设备的ID
                        ", localFilePath varchar(200) not null" + //待上传本地文件路径
                        ", remoteDir varchar(200) not null" + //上传到远程的哪个文件夹
                        ", taskName varchar(50) not null" + //任务名称
                        ", taskStatus integer not null" + //上传任务状态
                        ", fileSize bigint not null" + //上传文件的总大小
                        ", uploadSize bigint" + //已上传文件的大小
                        ", upfinfoUrl varchar(200)" + //用于查询上传状态的URL
                        ", needStop integer" + //是否需要暂停
                        ", fileType integer" + //上传文件的类型
                        ", thumbnailUrl varchar(200)" + //缩略图路径
                        ", videoDuration bigint" + //视频时长
                        ", errorCode integer" + //上传失败错误码
                        ", errorMsg varchar(300)" + //上传失败错误信息
                        ", createTime bigint" + //任务创建时间
                        ", completeTime bigint);"; //任务完成时间
                db.execSQL(sql);
            } else {
                db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            }
            return db;
        } catch (Exception e) {
            e.printStackTrace();
            if (dbFile.exists()) {
                FileUtil.deleteFile(dbFile.getPath());
            }
        }
        return db;

    }

    public static boolean execSql(SQLiteDatabase db, String sql) {
        // A null handle or an empty statement returns false without touching the database.
        if (db == null || TextUtils.isEmpty(sql)) {
            return false;
        }
        try {
            db.execSQL(sql);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            File dbFile = new File(db.getPath());
            if (dbFile.exists()) {
                FileUtil.deleteFile(dbFile.getPath());
            }

        }
        return false;

    }
}
