package com.cyvolio.timealbum.cloud.page;

/**
 * Calls refresh 300 ms after a single-file delete succeeded.
 */
class DeleteSuccessRefreshTask implements Runnable
{
    final DeleteConfirmResultCallback parent;

    DeleteSuccessRefreshTask(DeleteConfirmResultCallback paramCallback)
    {
        this.parent = paramCallback;
    }

    @Override
    public void run()
    {
        this.parent.parent.parent.activity.refresh();
    }
}
