package com.cyvolio.timealbum.cloud.selectfile;

import android.text.TextUtils;

import com.cyvolio.timealbum.cloud.utils.RemoteFilePathUtil;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;

import java.util.Iterator;

/**
 * 查询硬盘信息结果回调
 */
class SelectRemoteDirCallback extends DeviceCallback {
	private final SelectRemoteDirActivity activity;

	SelectRemoteDirCallback(SelectRemoteDirActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onUsbInfoResult(int errorNo, String errorMsg, int rspCode, XLUSBInfoResponse usbInfoRsp) {
		// On an error or a null response the views stay unchanged.
		if (errorNo == 0 && usbInfoRsp != null) {
			Iterator disks = usbInfoRsp.disklist.iterator();
			while (disks.hasNext()) {
				XLUSBInfoResponse.DiskInfo diskInfo = (XLUSBInfoResponse.DiskInfo) disks.next();
				Iterator partitions = diskInfo.partitionList.iterator();
				while (partitions.hasNext()) {
					XLUSBInfoResponse.Partition partition = (XLUSBInfoResponse.Partition) partitions.next();
					// This is a plain prefix match on the partition root. The break leaves only
					// the partition loop, so a match on a later disk overwrites the earlier one.
					if (activity.currentDir != null && activity.currentDir.startsWith(partition.root)) {
						activity.currentDirName = partition.partName;

						// At depth 1 a non-empty partition name becomes both title and path.
						// Otherwise the path is shown with its device prefix replaced by the
						// alias of the box's partition, found by the box's id.
						if (activity.dirDepth == 1 && !TextUtils.isEmpty(activity.currentDirName)) {
							activity.titleView.setText(activity.currentDirName);
							activity.dirPathView.setText(activity.currentDirName);
						} else {
							activity.dirPathView.setText(RemoteFilePathUtil.getInstance().replaceDevicePrefix(activity.currentDir, activity.device.getHardwareVersion()));
						}
						break;
					}
				}
			}
		}

		// Returns true whether or not the query succeeded.
		return true;
	}
}
