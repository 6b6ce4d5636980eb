/*
 * Turns a device directory listing into the activity's list and navigation state. Each child
 * becomes a RemoteFile (12 for folders, 13 otherwise) whose path is the parent path plus the
 * encoded name. The list is then sorted and redrawn. Depth and current directory change only on
 * success, by the actionType given to the constructor. A result of 1 for a path ending in doc,
 * photo or movie sends a folder creation request through CreateFolderCallback. Other result-1
 * failures reset to the disk list, and any other result only shows a toast.
 */
package com.cyvolio.timealbum.cloud.selectfile;

import android.text.TextUtils;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.utils.RemoteFilePathUtil;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.XLDirChildren;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevCreateFolderRequest;
import com.cyvolio.timealbum.cloud.selectfile.util.RemoteFile;
import com.cyvolio.timealbum.cloud.selectfile.util.RemoteFileComparator;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.tools.ToastUtil;

import java.util.Collections;

class DirQueryCallback extends DeviceCallback {
	final SelectRemoteDirActivity activity;
	final String dirPath;
	/** 目录深度变化值，1代表进入下一级，-1代表返回上一级 */
	final int actionType;

	DirQueryCallback(SelectRemoteDirActivity activity, String dirPath,
			int actionType) {
		this.activity = activity;
		this.dirPath = dirPath;
		this.actionType = actionType;
	}

	/**
	 * 目录信息
	 */
	@Override
	public boolean onDirChildrenResult(int result, String errMsg, int cmdID,
			XLDirChildren response) {
		activity.cloudActivity.dismissLoading();
		if (result == 0) {
			activity.dirEntries.clear();
			for (XLDirChildren.DirTreeNode node : response.getChildren()) {
				int type = node.isFolder() ? 12
						: 13;

				// 时间为秒级别时转换到毫秒级别
				long date = node.getModifiedTime();
				// Values below 10^10 are taken as seconds: 1500000000 becomes 1500000000000 ms, so
				// RemoteDirAdapter can pass it straight to Date.
				if (date < 10000000000L)
					date = date * 1000L;

				String name = RemoteFilePathUtil.getInstance().getDirLabel(
						node.getName());
				RemoteFile file = new RemoteFile(type, name, (dirPath + "/"
						+ node.getEncodedName()), date, node.getSize());
				activity.dirEntries.add(file);
			}
			Collections.sort(activity.dirEntries, new RemoteFileComparator());
			activity.listAdapter.notifyDataSetChanged();

			// Applied only after a successful listing, so a failed query leaves dirDepth and
			// currentDir as they were; a refresh passes 0 and keeps the depth.
			activity.dirDepth += actionType;
			activity.currentDir = dirPath;

			// 当进行到第一级时候，优先使用选择具体盘的名称
			if (activity.dirDepth == 1
					&& !TextUtils.isEmpty(activity.currentDirName)) {
				activity.titleView.setText(activity.currentDirName);
				activity.dirPathView.setText(activity.currentDirName);
			} else {
				activity.titleView.setText(RemoteFilePathUtil.getInstance()
						.getDirLabel(activity.currentDir));
				activity.dirPathView.setText(RemoteFilePathUtil.getInstance()
						.replaceDevicePrefix(activity.currentDir,
								activity.device.getHardwareVersion()));
			}
		} else if (result == 1) {
			// 上传文件默认的的三个目录不存在，先创建
			if (dirPath.endsWith("doc") || dirPath.endsWith("photo")
					|| dirPath.endsWith("movie")) {
				DevCreateFolderRequest req = new DevCreateFolderRequest(
						activity.device, dirPath, new CreateFolderCallback(this), 0);
				RequestManager.getInstance().getRequestQueue().add(req);
				activity.cloudActivity.showLoading(
						activity.getString(R.string.cloud_querying_dir), true);
			} else {
				// 默认保存路径不存在，进入磁盘目录
				activity.dirDepth = 0;
				activity.currentDir = null;
				activity.queryDiskInfo();
			}
		} else {
			ToastUtil.getInstance().show2(
					activity.getString(R.string.cloud_query_dir_fail));
		}
		return true;
	}
}
