/*
 * Confirm-button handler for deleting selected photos. It queues one delete request for all paths,
 * with a DeleteResultListener for the reply. It then shows the deleting-photos indicator, closes
 * the confirm dialog and leaves edit mode without waiting for the result.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevDeleteFileExRequest;
import com.cyvolio.timealbum.net.RequestManager;

class PhotoBatchDeleteClickListener implements View.OnClickListener {
	final PhotoBatchDeleteListener listener;
	final String[] paths;

	PhotoBatchDeleteClickListener(PhotoBatchDeleteListener listener, String[] paths) {
		this.listener = listener;
		this.paths = paths;
	}

	@Override
	public void onClick(View v) {
		DevDeleteFileExRequest request = new DevDeleteFileExRequest(listener.fragment.device, new DeleteResultListener(this),
				0);
		request.setFilePaths(paths);
		RequestManager.getInstance().getRequestQueue().add(request);

		listener.fragment.activity.showLoading( listener.fragment.getString(R.string.cloud_deleteing_photo), true);
		listener.fragment.fileAdapter.dismiss();

		listener.fragment.exitEditMode();
	}
}
