/*
 * Handles the confirm button of the delete dialog. It queues one delete request for all chosen
 * paths on the current device, then updates the UI at once, without waiting for the result.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevDeleteFileExRequest;
import com.cyvolio.timealbum.net.RequestManager;

class DeleteConfirmClickListener implements View.OnClickListener {
    final DeleteVideosCallback owner;
    final String[] paths;

    DeleteConfirmClickListener(DeleteVideosCallback callback, String[] paths) {
        this.owner = callback;
        this.paths = paths;
    }

    @Override public void onClick(View v) {
        // DeleteFileCallback receives this listener so it can reach the fragment and compare the
        // result count with paths.length.
        DevDeleteFileExRequest request = new DevDeleteFileExRequest(owner.fragment.currentDevice, new DeleteFileCallback(this), 0);
        request.setFilePaths(paths);
        RequestManager.getInstance().getRequestQueue().add(request);
        // The loading indicator shown here is dismissed by DeleteFileCallback; the dialog closes
        // and edit mode ends before the server answers.
        owner.fragment.activity.showLoading(owner.fragment.getString(R.string.cloud_deleteing_video), true);
        owner.fragment.confirmDialog.dismiss();
        owner.fragment.exitEditMode();
    }
}
