/*
 * Fills the activity's list with one disk entry (type 11) for each partition of every reported
 * disk, carrying its root path and its used and total size. It then returns the view to depth 0
 * with no current directory. On failure it shows a toast and the activity's error layout.
 */
package com.cyvolio.timealbum.cloud.selectfile;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.selectfile.util.RemoteFile;
import com.cyvolio.timealbum.cloud.selectfile.util.RemoteFileComparator;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;
import com.cyvolio.timealbum.tools.ToastUtil;

import java.util.Collections;

class DiskInfoCallback extends DeviceCallback {
	final SelectRemoteDirActivity activity;

	DiskInfoCallback(SelectRemoteDirActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onUsbInfoResult(int result, String errMsg, int cmdID,
			XLUSBInfoResponse response) {
		activity.cloudActivity.dismissLoading();

		if (result == 0) {
			activity.dirEntries.clear();
			for (XLUSBInfoResponse.DiskInfo info : response.disklist) {
				for (XLUSBInfoResponse.Partition part : info.partitionList) {
					// The date is 0 because RemoteDirAdapter shows used/total size for disk
					// entries instead of a date; the path is the partition root that a later click
					// queries.
					RemoteFile rf = new RemoteFile(11,
							part.partName, part.root, 0L, part.usedSize,
							part.totleSize);
					activity.dirEntries.add(rf);
				}
			}
			Collections.sort(activity.dirEntries, new RemoteFileComparator());
			activity.listAdapter.notifyDataSetChanged();

			activity.dirDepth = 0;
			activity.currentDir = null;
			activity.titleView
					.setText("我的硬盘");
			activity.dirPathView
					.setText("我的硬盘");
		} else {
			ToastUtil.getInstance().show2(activity.getString(R.string.cloud_obtain_disk_info_fail));
			activity.showErrorState();
		}
		return true;
	}
}
