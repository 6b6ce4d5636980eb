/*
 * Runs the single-file delete chosen from a recent item's menu once the user confirms. The cloud
 * disk must be available first. Then, by the dialog checkbox, it either sends a device delete
 * request for the item's remote path, answered in DeleteConfirmResultCallback, or removes the item
 * from the recent list, answered in RecentRemoveCallback. The dialog is dismissed after either
 * request starts.
 */
package com.cyvolio.timealbum.cloud.page;

import android.view.View;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.disk.util.CloudDiskChecker;
import com.cyvolio.timealbum.cloud.net.request.RecentRemoveFileTask;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevDeleteFileExRequest;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.tools.ToastUtil;

class DeleteConfirmClickListener implements View.OnClickListener
{
    final RecentFileMenuActionListener parent;

    DeleteConfirmClickListener(RecentFileMenuActionListener listener)
    {
        this.parent = listener;
    }

    @Override
    public void onClick(View view)
    {
        if (!CloudDiskChecker.isCloudDiskAvailable())
        {
            ToastUtil.getInstance().show2(this.parent.activity.getString(R.string.cloud_tip_disk_not_connect));
            // Returning here skips the dismiss below, so the confirm dialog stays open.
            return;
        }
        if (this.parent.activity.deleteAction.deleteLocalCheckBox.isChecked())
        {
            // The request takes an array of paths, so the one path is wrapped in a single-element
            // array.
            String[] path = { this.parent.item.getRemotePath() };
            DevDeleteFileExRequest request = new DevDeleteFileExRequest(XZBDeviceManager.getInstance().getCurrentDevice(), new DeleteConfirmResultCallback(this), 0);
            request.setFilePaths(path);
            RequestManager.getInstance().getRequestQueue().add(request);
            this.parent.activity.cloudActivity.showLoading(this.parent.activity.getString(R.string.cloud_deleteing), true);
        }
        else
        {
            this.parent.activity.cloudActivity.showLoading(this.parent.activity.getString(R.string.cloud_deleteing), true);
            RecentRemoveFileTask.removeFile(null, null, this.parent.item.getRemotePath(), 0, new RecentRemoveCallback(this));
        }
        this.parent.activity.deleteAction.dismiss();
    }
}
