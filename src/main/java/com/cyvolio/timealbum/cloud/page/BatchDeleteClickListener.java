/*
 * Runs the confirmed batch delete of the selected recent files. When the dialog checkbox is
 * checked, one device delete request covers all paths and BatchDeleteResultCallback reports the
 * outcome; otherwise each item gets a recent-list removal and DeleteRefreshTask reloads after one
 * second. Either way the dialog closes and edit mode ends at once, before any result arrives.
 */
package com.cyvolio.timealbum.cloud.page;

import android.view.View;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.disk.util.RecentFileItem;
import com.cyvolio.timealbum.cloud.net.request.RecentRemoveFileTask;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevDeleteFileExRequest;
import com.cyvolio.timealbum.net.RequestManager;

import java.util.List;

/**
 * 批量删除选中的文件
 * 
 */
class BatchDeleteClickListener implements View.OnClickListener
{
    final DeleteSelectedCallback outer;
    /**
     * Paths sent in the device request; BatchDeleteResultCallback also measures success against
     * their count.
     */
    final String[] paths;
    /**
     * Raw list that is read as RecentFileItem entries in the unchecked branch.
     */
    final List files;

    BatchDeleteClickListener(DeleteSelectedCallback callback, String[] paths, List files)
    {
        this.outer = callback;
        this.paths = paths;
        this.files = files;
    }

    @Override
    public void onClick(View view)
    {
        if (this.outer.activity.downloadAction.deleteLocalCheckBox.isChecked())
        {
            DevDeleteFileExRequest request = new DevDeleteFileExRequest(XZBDeviceManager.getInstance().getCurrentDevice(), new BatchDeleteResultCallback(this), 0);
            request.setFilePaths(this.paths);
            RequestManager.getInstance().getRequestQueue().add(request);
            // The loading indicator shown here is hidden by BatchDeleteResultCallback.
            this.outer.activity.cloudActivity.showLoading(this.outer.activity.getString(R.string.cloud_deleteing), true);
        }
        else
        {
            this.outer.activity.cloudActivity.showLoading(this.outer.activity.getString(R.string.cloud_deleteing), true);
            for (RecentFileItem item : (List<RecentFileItem>) this.files)
            {
                // No callback is passed, so nothing tracks each removal; the delayed
                // DeleteRefreshTask below hides the loading indicator and reloads whatever the
                // outcome.
                RecentRemoveFileTask.removeFile(null, null, item.getRemotePath(), 0, null);
            }
            this.outer.activity.handler.postDelayed(new DeleteRefreshTask(this), 1000L);
        }
        this.outer.activity.downloadAction.dismiss();
        this.outer.activity.exitEditMode();
    }
}
