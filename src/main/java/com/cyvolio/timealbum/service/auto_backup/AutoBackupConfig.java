/*
 * Lazily created singleton storing backup progress in a SharedPreferences file named after the
 * class, opened with MODE_MULTI_PROCESS. init must run before any read or write, since getPrefs
 * uses the stored context. Keys join backup path, peer id, device id and, for file ids, a file
 * name with underscores, ending in a fixed tag, so each combination keeps its own value. Keys not
 * yet written read as 0, and every write uses commit, which writes synchronously.
 */
package com.cyvolio.timealbum.service.auto_backup;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvolio.library.utils.XLLog;

/**
 * 配置项
 * 
 */
public class AutoBackupConfig {

	private static final String GLOBAL_SWITCH_KEY = "Xl9GlobalBackupSwitch";// 总开关
	private final static String SEPARATOR = "_";// 分隔符

	private static final String LAST_FILE_TIME_TAG = "X9LastBackupFileTimeTag"; // 最后备份成功的文件时间
	private static final String LAST_FILE_ID_TAG = "X9LastBackupFileIdTag"; // 最后备份成功的文件ID

	public static final String LAST_BACKUP_TIME_KEY = "LAST_BACKUP_TIME";

	private static AutoBackupConfig instance = null;
	private Context context = null;

	private AutoBackupConfig() {

	}

	public static AutoBackupConfig getInstance() {
		// The lock is only taken while instance is still null; the inner check stops a second
		// thread from creating another instance.
		if (instance == null) {
			synchronized (AutoBackupConfig.class) {
				if (instance == null)
					instance = new AutoBackupConfig();
			}
		}
		return instance;
	}

	public void init(Context context) {
		if (this.context == null) {
			// Only the first context is kept, as its application context, so later init calls
			// change nothing.
			this.context = context.getApplicationContext();
		}
	}

	public void clear() {
		XLLog.info("AutoBackupConfigure", "clear AutoBackupConfigure");
		// Removes every key in this preference file, including all last-backup times and file
		// markers.
		getPrefs().edit().clear().commit();
	}

	private SharedPreferences getPrefs() {
		return getPrefs(AutoBackupConfig.class.getSimpleName(), Context.MODE_MULTI_PROCESS);
	}

	private SharedPreferences getPrefs(String name, int mode) {
		return context.getSharedPreferences(name, mode);
	}

	@Deprecated
	public void setLastBackupFileTime(String backupPath, String peerId, String device_id, long fileTime) {
		// Example: path "/b", peer "p" and device "d" give "/b_p_d_X9LastBackupFileTimeTag".
		String key = backupPath + SEPARATOR + peerId + SEPARATOR + device_id + SEPARATOR + LAST_FILE_TIME_TAG;
		getPrefs().edit().putLong(key, fileTime).commit();
	}

	@Deprecated
	public long getLastBackupFileTime(String backupPath, String peerId, String device_id) {
		String key = backupPath + SEPARATOR + peerId + SEPARATOR + device_id + SEPARATOR + LAST_FILE_TIME_TAG;
		return getPrefs().getLong(key, 0);
	}

	@Deprecated
	public long  getLastBackupFileId(String backupPath, String peerId, String device_id,String fn) {
		// Same key scheme with the file name inserted before the tag, so each file name under one
		// path, peer and device keeps its own id.
		String key =backupPath + SEPARATOR +  peerId + SEPARATOR + device_id + SEPARATOR +fn + SEPARATOR +LAST_FILE_ID_TAG;
		long fv = getPrefs().getLong(key, 0);
		XLLog.d("getLastBackupFileId",  key + " ->" +fv);
		return fv;
	}
    @Deprecated
    public void setLastBackupFileId(String backupPath, String peerId, String device_id,String fn,long fileId) {
        String key =backupPath + SEPARATOR +  peerId + SEPARATOR + device_id + SEPARATOR +fn + SEPARATOR +LAST_FILE_ID_TAG;
        XLLog.d("setLastBackupFileId",  key + " ->" +fileId);
        getPrefs().edit().putLong(key, fileId).commit();
    }

	public synchronized void setLastBackupTime(String peerId, String deviceID, long time) {
		// Example key for peer "p" and device "d": "p_d_LAST_BACKUP_TIME"; the getter builds the
		// same key.
		String key = peerId + SEPARATOR + deviceID + SEPARATOR + LAST_BACKUP_TIME_KEY;
		getPrefs().edit().putLong(key, time).commit();
	}

	public synchronized long getLastBackupTime(String peerId, String deviceID) {
		String key = peerId + SEPARATOR + deviceID + SEPARATOR + LAST_BACKUP_TIME_KEY;
		// Returns 0 when no time has been stored for this peer and device.
		return getPrefs().getLong(key, 0);
	}
}
