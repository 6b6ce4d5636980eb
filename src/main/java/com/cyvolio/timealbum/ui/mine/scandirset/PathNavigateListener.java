/*
 * Handles clicks on path views: each view's tag holds a RemoteFile, and handleBack is called
 * repeatedly until the top of pathStack has that file's path.
 */
package com.cyvolio.timealbum.ui.mine.scandirset;

import android.text.TextUtils;
import android.view.View;

import com.cyvolio.timealbum.cloud.selectfile.util.RemoteFile;

class PathNavigateListener implements View.OnClickListener {
    final ScanDirSelectActivity activity;

    PathNavigateListener(ScanDirSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RemoteFile target = (RemoteFile) v.getTag();
        while (!TextUtils.equals(activity.pathStack.peek().getPath(), target.getPath())) {
            activity.handleBack();
        }
    }
}
