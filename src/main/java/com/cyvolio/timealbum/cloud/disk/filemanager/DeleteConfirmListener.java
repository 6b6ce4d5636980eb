/*
 * Confirm handler of the delete dialog: queues one batch delete request for the chosen paths on
 * the current device, with DeleteResultCallback reporting the outcome.
 */
package com.cyvolio.timealbum.cloud.disk.filemanager;

import android.view.View;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevDeleteFileExRequest;
import com.cyvolio.timealbum.net.RequestManager;

 class DeleteConfirmListener implements View.OnClickListener {
	final DeleteAction parent;
	final String[] paths;
	DeleteConfirmListener(DeleteAction deleteAction, String[] deleteFilePaths) {
		parent = deleteAction;
		paths = deleteFilePaths;
	}

	@Override
	public void onClick(View v) {
		DevDeleteFileExRequest delRequest = new DevDeleteFileExRequest(XZBDeviceManager.getInstance().getCurrentDevice(), new DeleteResultCallback(this), 0);
		delRequest.setFilePaths(paths);
		RequestManager.getInstance().getRequestQueue().add(delRequest);
		// The loading indicator, dialog dismissal and exit from edit mode all happen right after
		// queuing, without waiting for the reply; DeleteResultCallback later hides the indicator
		// and reloads the list.
		parent.activity.cloudActivity.showLoading(parent.activity.getString(R.string.cloud_deleteing), false);
		parent.activity.deleteDialog.dismiss();
		parent.activity.navigator.getCurrent().exitEditMode();
	}
}
