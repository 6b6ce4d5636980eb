/*
 * Click handler that asks the owning task-detail fragment to copy the task's URL, and does nothing
 * else.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import android.view.View;

class DetailCopyClickListener implements View.OnClickListener {
    final RemoteDownloadTaskDetailFragment owner;

    DetailCopyClickListener(RemoteDownloadTaskDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view){
        owner.copyUrl();
    }
}
