/*
 * Handles the delete dialog's confirm button. It queues a device request that deletes the chosen
 * paths and hands the reply to DeleteResultCallback2. It then shows a loading indicator, dismisses
 * the dialog and leaves selection mode.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevDeleteFileExRequest;
import com.cyvolio.timealbum.net.RequestManager;

class DeleteConfirmClickListener2 implements View.OnClickListener {
    final DeleteSelectionCallback deleteCallback;
    final String[] paths;

    DeleteConfirmClickListener2(DeleteSelectionCallback deleteSelectionCallback, String[] paths) {
        this.deleteCallback = deleteSelectionCallback;
        this.paths = paths;
    }

    @Override
    public void onClick(View view) {
        // The result callback keeps a reference to this listener so it can read back the sent
        // paths when it counts the outcome.
        DevDeleteFileExRequest devDeleteFileExRequest = new DevDeleteFileExRequest(deleteCallback.fragment.device, new DeleteResultCallback2(this), 0);
        devDeleteFileExRequest.setFilePaths(paths);
        RequestManager.getInstance().getRequestQueue().add(devDeleteFileExRequest);
        deleteCallback.fragment.activity.showLoading(deleteCallback.fragment.getString(R.string.cloud_deleteing), false);
        deleteCallback.fragment.deleteConfirmDialog.dismiss();
        deleteCallback.fragment.exitSelectMode();
    }
}
