/*
 * Posted when the device reports the file as missing; reloads the current page of the activity.
 */
package com.cyvolio.timealbum.cloud.page;

class DeleteNotExistRefreshTask implements Runnable
{
    final DeleteConfirmResultCallback parent;

    DeleteNotExistRefreshTask(DeleteConfirmResultCallback callback)
    {
        this.parent = callback;
    }

    @Override
    public void run()
    {
        this.parent.parent.parent.activity.loadPage();
    }
}
