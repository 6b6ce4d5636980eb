/*
 * Handles the result of removing one item from the recent list: the loading indicator always
 * hides, and only error code 0 reloads the page after 300 ms. A failure shows no message.
 */
package com.cyvolio.timealbum.cloud.page;

import com.cyvolio.timealbum.cloud.net.FileOperationCallback;

class RecentRemoveCallback extends FileOperationCallback
{
    final DeleteConfirmClickListener parent;

    RecentRemoveCallback(DeleteConfirmClickListener listener)
    {
        this.parent = listener;
    }

    @Override
    public void onRemoveResult(int errorCode, String msg)
    {
        this.parent.parent.activity.cloudActivity.dismissLoading();
        if (errorCode == 0)
            this.parent.parent.activity.handler.postDelayed(new RecentRemoveRefreshTask(this), 300L);
    }
}
