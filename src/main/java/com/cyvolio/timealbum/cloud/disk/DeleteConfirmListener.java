/*
 * Handles the confirm button of the delete dialog for one recent-list entry. The dialog's checkbox
 * decides the action: checked deletes the file on the device, and unchecked only drops the entry
 * from the recent list. Both branches show a loading indicator and leave its dismissal to their
 * result callback, DeleteResultCallback or RecentDeleteCallback. Those callbacks reach the
 * fragment back through this listener's actionListener.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.net.request.RecentRemoveFileTask;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevDeleteFileExRequest;
import com.cyvolio.timealbum.net.RequestManager;

class DeleteConfirmListener implements View.OnClickListener {
    final RecentActionListener actionListener;

    DeleteConfirmListener(RecentActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onClick(View view) {
        if (this.actionListener.fragment.confirmDialog.deleteLocalCheckBox.isChecked()) {
            // also delete the file on the device
            String[] paths = new String[1];
            paths[0] = this.actionListener.item.getRemotePath();
            // The request gets a one-element path array holding the item's remote path. Its reply
            // is handled by DeleteResultCallback, and the trailing 0 is passed through as given.
            DevDeleteFileExRequest deleteRequest = new DevDeleteFileExRequest(this.actionListener.fragment.currentDevice, new DeleteResultCallback(this), 0);
            deleteRequest.setFilePaths(paths);
            RequestManager.getInstance().getRequestQueue().add(deleteRequest);
            this.actionListener.fragment.activity.showLoading(this.actionListener.fragment.getString(R.string.cloud_deleteing), true);
        } else {
            // only remove the entry from the recent list
            this.actionListener.fragment.activity.showLoading(this.actionListener.fragment.getString(R.string.cloud_deleteing), true);
            // The null arguments and 0 are passed as given. The outcome arrives in
            // RecentDeleteCallback.onRemoveResult.
            RecentRemoveFileTask.removeFile(null, null, this.actionListener.item.getRemotePath(), 0, new RecentDeleteCallback(this));
        }
        // The dialog is dismissed right away in both branches. The result is reported later by the
        // callback, not by the dialog.
        this.actionListener.fragment.confirmDialog.dismiss();
    }
}
