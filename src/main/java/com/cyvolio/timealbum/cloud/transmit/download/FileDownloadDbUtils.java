/*
 * Opens the SQLite database that stores download tasks, creating the taskinfo table on first use,
 * and runs statements against it. With no path given, the file is chosen per logged-in user under
 * the download folder, or a shared guest file otherwise. A failure while opening deletes the file,
 * so the next call starts with an empty table. execSQL reports success as a boolean.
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

public class FileDownloadDbUtils {
	public static final String DB_NAME = "d_tasks.db";
	public static final String TABLE_NAME = "taskinfo";
	
	public static SQLiteDatabase openOrCreateDatabase(String dbPath) {
		if(TextUtils.isEmpty(dbPath)) {
			XZBUserInfo user = LoginHelper.getInstance().getUserInfo();
			String tempPath = TimeAlbumApplication.appDataPath+"download/";
			if(!new File(tempPath).exists()){
				new File(tempPath).mkdirs();
			}
			if(user!=null&&!user.isLoggedOut()){
				// For example, user id 123 gives download/123_d_tasks.db, while a logged-out user
				// gets download/guest_d_tasks.db.
				dbPath = tempPath + user.getUserId()+"_"+DB_NAME;
			}else {
				dbPath = tempPath + "guest_"+DB_NAME;
			}
			XLLog.d("downloadDB:"+dbPath);
		}
		File dbFile = new File(dbPath);
		SQLiteDatabase db = null;
		try{
			// The table is created only when the file is absent. An existing file is opened as-is,
			// so column changes here reach only newly created databases.
			if(!dbFile.exists()){
				db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
				String createTaskinfo = "create table "
					+TABLE_NAME+"(id integer primary key autoincrement, "
							+ "taskId varchar(50) not null, taskName varchar(50) not null, taskUrl varchar(200) not null, "
							+ "taskStatus integer not null, "
							+ "taskType integer not null, "
							+"fileSize bigint not null, "
							+"downloadSize bigint not null, "
							+"saveFilePath varchar(200) not null, "
							+"needStop integer not null, "
							+"thumbnailUrl varchar(200), "
							+"fileType integer, "
							+"duration integer, "
							+"errorCode integer, "
							+"errorMsg varchar(300), "
							+"createTime bigint, "
							+"completeTime bigint);";
				db.execSQL(createTaskinfo);
			}else{
				db =  SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
			}
		}catch(Exception e){
			// Returns null to the caller; the file is removed so the next open recreates the
			// schema from scratch.
			e.printStackTrace();
			if(db!=null){
				db.close();
				db = null;
			}
			if(dbFile.exists()){
				FileUtil.deleteRecursively(dbFile);
			}
		}
		return db;
	}
	
	public static boolean execSQL(SQLiteDatabase db,String sqlStr){
		boolean result = false;
		if(db!=null&&!TextUtils.isEmpty(sqlStr)){
			try {
				db.execSQL(sqlStr);
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				// A statement error returns false. Only a corrupt database file is deleted, which
				// discards every stored download task.
				File dbFile = new File(db.getPath());
				if(e instanceof SQLiteDatabaseCorruptException && dbFile.exists()){
					FileUtil.deleteRecursively(dbFile);
				}
			}
		}
		return result;
	}
}
