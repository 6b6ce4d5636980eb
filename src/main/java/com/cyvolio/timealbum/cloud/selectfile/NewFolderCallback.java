/*
 * Receives the result of each confirmed new-folder dialog: on success it shows a toast and opens
 * the new folder, on failure it only shows a toast.
 */
package com.cyvolio.timealbum.cloud.selectfile;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.a.NewFolderDialog;
import com.cyvolio.timealbum.tools.ToastUtil;

/**
 * 每次确定创建文件夹都也会触发一次回调
 */
class NewFolderCallback implements NewFolderDialog.OnFolderCreatedListener {
	final SelectRemoteDirActivity activity;

	NewFolderCallback(SelectRemoteDirActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFolderCreated(int result, String folderName, String folderPath) {
		if (result == 0) {
			// 创建成功后查询该目录
			ToastUtil.getInstance().show2(
					activity.getString(R.string.file_newfolder_success));
			// A depth change of 1 keeps goBack able to return to the parent by trimming the last
			// path segment.
			activity.queryDir(folderPath, 1);
		} else {
			ToastUtil.getInstance().show2(
					activity.getString(R.string.file_newfolder_fail));
		}
	}

}
