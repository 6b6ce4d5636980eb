/*
 * Opens the SQLite database that stores upload tasks, creating its taskinfo table when the file
 * does not yet exist, and runs statements on it. An empty path selects a per-user file under the
 * upload folder, or a guest file when nobody is logged in. An exception while opening or creating
 * deletes the file so a later call rebuilds it. execSQL returns whether the statement ran.
 */
package com.cyvolio.timealbum.cloud.transmit.upload;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.account.XZBUserInfo;

import java.io.File;

public class FileUploadDbUtils {
	public static final String DB_NAME = "u_tasks.db";
	public static final String TABLE_NAME = "taskinfo";
	
	public static SQLiteDatabase openOrCreateDatabase(String dbPath) {
		if(TextUtils.isEmpty(dbPath)) {
			XZBUserInfo user = LoginHelper.getInstance().getUserInfo();
			String tempPath = TimeAlbumApplication.appDataPath+"upload/";
			if(!new File(tempPath).exists()){
				new File(tempPath).mkdirs();
			}
			if(user!=null&&!user.isLoggedOut()){
				// For example, user id 123 maps to upload/123_u_tasks.db; without a logged-in user
				// every upload task shares upload/guest_u_tasks.db.
				dbPath = tempPath + user.getUserId()+"_"+DB_NAME;
			}else {
				dbPath = tempPath + "guest_"+DB_NAME;
			}
			XLLog.d("uploadDB:"+dbPath);
		}
		File dbFile = new File(dbPath);
		SQLiteDatabase db = null;
		try{
			// The schema is written only for a new file; an existing file is assumed to hold the
			// table already, so schema edits here do not migrate old databases.
			if(!dbFile.exists()){
				db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
				String createTaskinfo = "create table "
					+TABLE_NAME+"(id integer primary key autoincrement, "
							+ "taskId varchar(50) not null, deviceId varchar(50) not null, localFilePath varchar(200) not null, remoteDir varchar(200) not null, "
							+ "taskName varchar(50) not null, taskStatus integer not null, fileSize bigint not null, uploadSize bigint, upfinfoUrl varchar(200), "
							+ "needStop integer, fileType integer, thumbnailUrl varchar(200), videoDuration bigint, "
							+"errorCode integer, errorMsg varchar(300), createTime bigint, completeTime bigint);";
				db.execSQL(createTaskinfo);
			}else{
				db =  SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
			}
		}catch(Exception e){
			// Deleting the file means the next call takes the creation branch again.
			e.printStackTrace();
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
				// discards every stored upload task.
				File dbFile = new File(db.getPath());
				if(e instanceof SQLiteDatabaseCorruptException && dbFile.exists()){
					FileUtil.deleteRecursively(dbFile);
				}
			}
		}
		return result;
	}
}
