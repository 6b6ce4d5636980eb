package com.cyvolio.timealbum.cloud.page;

import com.cyvolio.timealbum.cloud.net.FileOperationCallback;

class RecentRemoveCallback extends FileOperationCallback
{
    final DeleteConfirmClickListener parent;

    RecentRemoveCallback(DeleteConfirmClickListener paramClickListener)
    {
        this.parent = paramClickListener;
    }

    @Override
    public void onRemoveResult(int paramInt, String paramString)
    {
        this.parent.parent.activity.cloudActivity.dismissLoading();
        // Only a zero result schedules a reload. Otherwise loading is cleared and no message is
        // shown.
        if (paramInt == 0)
            this.parent.parent.activity.handler.postDelayed(new RecentRemoveRefreshTask(this), 300L);
    }
}
