/*
 * Opens or creates the SQLite file holding the taskinfo table and runs raw SQL against the
 * application's shared database. A missing file is created with the table; an existing one is
 * opened read-write and its stored version compared with the requested one. On any exception the
 * file at TimeAlbumApplication.mDbPath is deleted and null is returned.
 */
package com.cyvolio.timealbum.db;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.tools.FileUtil;

import java.io.File;

public class DbUtils {

	/**
	 * 打开创建数据库
	 * 
	 * @param dbPath
	 *            数据库路径
	 * @param version
	 *            数据库版本
	 * @return 打开或创建的数据库，失败时返回null
	 * */
	public static SQLiteDatabase openOrCreateDatabase(String dbPath,
			int version) {
		SQLiteDatabase mDb = null;
		File file = new File(dbPath);
		try {
			// A new file gets the full taskinfo schema at once, so the version comparison below
			// only applies to files that already exist.
			if (!file.exists()) {
				/** 文件不存在，创建数据库 **/
				mDb = onCreate(dbPath,version,"create table taskinfo(id integer primary key autoincrement, taskId varchar(50) not null, taskName "
						+ "varchar(50) not null, taskUrl "
						+ "varchar(200) not null, taskStatus integer not null, taskType integer not null, fileSize "
						+ "bigint not null, downloadSize bigint not null, saveFilePath "
						+ "varchar(200) not null, needStop integer not null, thumbnailUrl varchar(200), fileType "
						+ "integer, duration integer, errorCode integer, errorMsg varchar(300));");
			} else {
				mDb = SQLiteDatabase.openDatabase(dbPath, null,
						SQLiteDatabase.OPEN_READWRITE);
				
				int currentVer = mDb.getVersion();
				// Example: a file at version 1 opened with version 2 goes to onUpgrade; at version
				// 3 it goes to onDowngrade; equal versions pass straight through.
				if (currentVer < version) {
					onUpgrade(mDb);
				} else if (currentVer > version) {
					onDowngrade(mDb);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				File dbFile = new File(TimeAlbumApplication.mDbPath);
				if(dbFile.exists()){
					FileUtil.deleteRecursively(dbFile);
				}
			} catch (Exception e2) {
				e.printStackTrace();
			}
		}
		return mDb;
	}

	/**
	 * 执行sql语句
	 * 
	 * @param sql
	 *            sql语句
	 * 
	 * @return 是否执行成功
	 * */
	public static boolean execSQL(String sql) {
		boolean result = false;
		// Returns false without touching the database when TimeAlbumApplication.mDb is null or sql
		// is empty; a failing statement also deletes the database file.
		if (null != TimeAlbumApplication.mDb && !TextUtils.isEmpty(sql)) {
			try {
				TimeAlbumApplication.mDb.execSQL(sql);
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				File dbFile = new File(TimeAlbumApplication.mDbPath);
				if(dbFile.exists()){
					dbFile.delete();
				}
			}
		}
		return result;
	}

	/**
	 * 创建数据库并执行建表语句
	 * 
	 * @return SQLiteDatabase
	 * */
	private static SQLiteDatabase onCreate(String dbPath, int version,
			String sCreateTabSql) {
		SQLiteDatabase db =SQLiteDatabase.openOrCreateDatabase(dbPath,
				null);
		db.execSQL(sCreateTabSql);
		return db;
	}

	/**
	 * 升级数据库表结构和数据
	 * */
	private static void onUpgrade(SQLiteDatabase db) {

	}

	/**
	 * 降级数据库表结构和数据
	 * */
	private static void onDowngrade(SQLiteDatabase db) {

	}
}
