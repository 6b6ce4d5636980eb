/*
 * Posted 300 ms after a successful single-file device delete; calls refresh() on the activity.
 */
package com.cyvolio.timealbum.cloud.page;

class DeleteSuccessRefreshTask implements Runnable
{
    final DeleteConfirmResultCallback parent;

    DeleteSuccessRefreshTask(DeleteConfirmResultCallback callback)
    {
        this.parent = callback;
    }

    @Override
    public void run()
    {
        this.parent.parent.parent.activity.refresh();
    }
}
