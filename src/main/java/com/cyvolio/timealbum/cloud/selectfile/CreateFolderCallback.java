/*
 * Handles the device's reply to creating a missing doc, photo or movie folder: on success it lists
 * that same folder again with no depth change, otherwise it falls back to the disk list.
 */
package com.cyvolio.timealbum.cloud.selectfile;

import com.cyvolio.timealbum.dev.DeviceCallback;

/**
 * 新建默认类型文件夹之后的回调
 */
class CreateFolderCallback extends DeviceCallback {
	final DirQueryCallback parent;

	CreateFolderCallback(DirQueryCallback parent) {
		this.parent = parent;
	}

	@Override
	public boolean onStringResult(int result, String errorMsg, int cmdId,
			String response) {
		parent.activity.cloudActivity.dismissLoading();
		if (result == 0) {// 创建文件夹成功，重新获取目录列表
			parent.activity.queryDir(parent.dirPath, 0);
		} else {
			// 默认保存路径不存在，进入磁盘目录
			parent.activity.dirDepth = 0;
			parent.activity.currentDir = null;
			parent.activity.queryDiskInfo();
		}
		return true;
	}

}
