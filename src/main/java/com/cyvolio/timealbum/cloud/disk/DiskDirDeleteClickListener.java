/*
 * Click handler that asks the device to delete one remote file. It queues a DevDeleteFileExRequest
 * for the file's path, shows a loading overlay and closes the fragment's delete dialog. The reply
 * goes to a DiskDirDeleteCallback built with this listener, which reaches the fragment through the
 * adapter.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.selectfile.util.RemoteFile;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevDeleteFileExRequest;
import com.cyvolio.timealbum.net.RequestManager;

class DiskDirDeleteClickListener implements View.OnClickListener {

    final DiskDirFragment.FileListAdapter adapter;
    final RemoteFile file;

    DiskDirDeleteClickListener(DiskDirFragment.FileListAdapter adapter, RemoteFile f) {
        this.adapter = adapter;
        file = f;
    }

    @Override
    public void onClick(View v) {
        String[] paths = new String[]{file.getPath()};
        DevDeleteFileExRequest request = new DevDeleteFileExRequest(adapter.fragment.device,
                        new DiskDirDeleteCallback(this), 0);
        request.setFilePaths(paths);
        RequestManager.getInstance().getRequestQueue().add(request);

        String message = adapter.fragment.getString(R.string.cloud_deleteing);
        // The overlay stays up until DiskDirDeleteCallback dismisses it when the reply arrives.
        adapter.fragment.activity.showLoading(message, false);

        adapter.fragment.itemDeleteDialog.dismiss();
    }
}
