/*
 * Builds the per-device backup folder path under a master id, and groups backup kind and tag
 * constants.
 */
package com.cyvolio.timealbum.service.auto_backup;

import com.cyvolio.timealbum.tools.DeviceNameFormatter;

/**
 * 备份路径工具类
 * 
 */
public class BackupPathUtils {

	public static String buildBackupPath(String masterId) {
		// Example: master id "m/", device name "My Phone" and phone id "42" give
		// "m/MobileBackup/My_Phone(42)"; no separator is added after masterId.
		return String.format(
				"%sMobileBackup/%s(%s)", masterId, DeviceNameFormatter.getDeviceName().replace(" ", "_"),
				DeviceNameFormatter.getPhoneId());
	}

	public interface BackupKinds {
		int KIND_FIRST = 1;
		int KIND_SECOND = 2;
	}
	
	public interface BackupTags{
		String NEW_BACKUP_TAG = "TAG_NEW_BACKUP";
		String NEW_BACKUP_TAG_V2 = "TAG_NEW_BACKUP_2";
		String PER_DEVICE_LOG_TAG="TAG_PER_DEVICE_LOG";
		
	}
}
