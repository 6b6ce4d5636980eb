/*
 * Handles the confirm button of the single-file delete dialog opened from the search file menu. It
 * checks that the cloud disk is available, then queues a delete request for the one file held by
 * the shared SearchFileMenuCallback, shows a loading indicator and closes the dialog.
 * DeleteFileResultCallback receives the outcome.
 */
package com.cyvolio.timealbum.cloud.page;

import android.view.View;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.disk.util.CloudDiskChecker;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevDeleteFileExRequest;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.tools.ToastUtil;

/**
 * 删除文件确认窗口的确认按钮的监听
 */
class DeleteConfirmClickListener2 implements View.OnClickListener {

	/**
	 * Supplies the activity and the file to delete; the result callback also reaches both through
	 * this field.
	 */
	final SearchFileMenuCallback callback;
	
	DeleteConfirmClickListener2(SearchFileMenuCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onClick(View v) {
		// When the disk is unavailable, only a toast is shown and the dialog stays open.
		if (!CloudDiskChecker.isCloudDiskAvailable()) {
			ToastUtil.getInstance().show2(callback.activity.getString(R.string.cloud_tip_disk_not_connect));
			return;
		}
		// The request takes an array of paths, so the single path is wrapped in a one-element
		// array.
		String[] paths = new String[] {callback.file.getPath()};
		DevDeleteFileExRequest fileApi = new DevDeleteFileExRequest(XZBDeviceManager.getInstance().getCurrentDevice(), new DeleteFileResultCallback(this), 0);
		fileApi.setFilePaths(paths);
		RequestManager.getInstance().getRequestQueue().add(fileApi);
		// This loading indicator is dismissed in DeleteFileResultCallback.onFileResults.
		callback.activity.cloudActivity.showLoading(callback.activity.getString(R.string.cloud_deleteing), true);
		callback.activity.fileApi.dismiss();
	}

}
