/*
 * Builds the remote folder for each backed-up file. The constructor fixes a base path from the
 * device config and this phone's name and id, and getSaveFilePath appends the name of the local
 * file's parent folder.
 */
package com.cyvolio.timealbum.service.auto_backup.background_endpoint;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDevConfig;
import com.cyvolio.timealbum.tools.DeviceNameFormatter;

import java.io.File;

class AutoBackupPathHelper {
	private static final String TAG = "TAG_NEW_BACKUP" + AutoBackupPathHelper.class.getSimpleName();
	private static final String PATH_FORMAT = "%s/%sMobileBackup/%s(%s)";
	
	private String basePath;
	
	public AutoBackupPathHelper(XLDevConfig config) {
		if (config == null) {
			throw new IllegalArgumentException("config 不能为空");
		}
		// Example: root "/data", user dir "u1", name "My Phone" and id "abc" give
		// "/data/u1MobileBackup/My_Phone(abc)"; spaces in the name become underscores, but the id
		// is used as it is.
		this.basePath = String.format(PATH_FORMAT, //mobileBackupRootPath/userBackupDir + MobileBackup/deviceName(deviceId)
				config.mobileBackupRootPath,
				config.getCurUserBackupDir(),
				DeviceNameFormatter.getDeviceName().replace(" ", "_"),
				DeviceNameFormatter.getPhoneId());
	}
	
	/**
	 * 返回本地相册文件保存到设备上的哪个子目录
	 * 
	 * @param filePath input 本地相册文件绝对路径
	 * @return savePath
	 */
	public String getSaveFilePath(String filePath) {
		// first 取得该文件所在的文件夹名称
		File f = new File(filePath);
		// For example, "/sdcard/DCIM/Camera/a.jpg" maps to basePath + "/Camera". Local folders
		// with the same leaf name share one remote folder, and a path with no parent throws here.
		String dir = f.getParentFile().getName();

		String savePath = basePath + "/" + dir;
		XLLog.d(TAG, "getSaveFilePath ->" + savePath);

		return savePath;
	}
}
