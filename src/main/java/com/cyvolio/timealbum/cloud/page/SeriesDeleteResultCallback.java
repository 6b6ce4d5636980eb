/*
 * Reports the result of the series batch delete. It hides the loading indicator, counts the
 * successful entries and shows either a success toast or a partial-failure toast with the failure
 * count.
 */
package com.cyvolio.timealbum.cloud.page;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;
import com.cyvolio.timealbum.tools.ToastUtil;

class SeriesDeleteResultCallback extends DeviceCallback {
	
	final SeriesDeleteConfirmClickListener parent;
	
	SeriesDeleteResultCallback(SeriesDeleteConfirmClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public boolean onFileResults(int err, String errMsg, int listMode,
			XLFileRtnResult[] results) {
		parent.parent.activity.cloudActivity.dismissLoading();
		if (err == 0) {
			// A null entry counts as a failure. For example, 3 paths with results [0, 1, null]
			// give ok 1 and fail 2, so the batch-fail toast shows 2. With an empty array ok stays
			// 0, and the toast shows 0.
			int ok = 0, fail = 0;
			if (results != null && results.length > 0) {
				for (int i = 0; i < results.length; i++) {
					if (results[i] != null && results[i].result == 0)
						ok++;
					else
						fail++;
				}
			}
			if (ok >= parent.names.length)
				ToastUtil.getInstance().show2(parent.parent.activity.getString(R.string.cloud_delete_video_success));
			else
				ToastUtil.getInstance().show2(String.format(parent.parent.activity.getString(R.string.cloud_delete_video_fail_batch), fail));
			// Called only when err is 0; on a request error only the failure toast is shown.
			parent.parent.activity.dismissLoading2();
		} else {
			ToastUtil.getInstance().show2(parent.parent.activity.getString(R.string.cloud_delete_video_fail));
		}
		return true;
	}

}
