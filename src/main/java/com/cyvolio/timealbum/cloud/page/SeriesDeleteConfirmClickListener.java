/*
 * Handles the confirm button of the delete dialog on the series video page. It queues one delete
 * request for all the paths collected by SeriesDeleteEditCallback, shows a loading indicator,
 * closes the dialog and leaves edit mode without waiting for the result.
 */
package com.cyvolio.timealbum.cloud.page;

import android.view.View;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevDeleteFileExRequest;
import com.cyvolio.timealbum.net.RequestManager;

class SeriesDeleteConfirmClickListener implements View.OnClickListener {
	
	final SeriesDeleteEditCallback parent;
	/**
	 * Paths to delete; SeriesDeleteResultCallback compares its success count with this array's
	 * length.
	 */
	final String[] names;
	
	SeriesDeleteConfirmClickListener(SeriesDeleteEditCallback parent, String[] names) {
		this.parent = parent;
		this.names = names;
	}
	
	@Override
	public void onClick(View v) {
		// No disk check is made here; SeriesDeleteEditCallback checked the disk before opening the
		// dialog.
		DevDeleteFileExRequest fileApi = new DevDeleteFileExRequest(XZBDeviceManager.getInstance().getCurrentDevice(), new SeriesDeleteResultCallback(this), 0);
		fileApi.setFilePaths(names);
		RequestManager.getInstance().getRequestQueue().add(fileApi);
		parent.activity.cloudActivity.showLoading(parent.activity.getString(R.string.cloud_deleteing_video), true);
		parent.activity.fileApi.dismiss();
		parent.activity.exitEditMode();
	}

}
