/*
 * Runs one second after the batch recent-list removals: hides the loading indicator shown by
 * BatchDeleteClickListener, then reloads the page.
 */
package com.cyvolio.timealbum.cloud.page;

class DeleteRefreshTask implements Runnable
{
    final BatchDeleteClickListener parent;

    DeleteRefreshTask(BatchDeleteClickListener listener)
    {
        this.parent = listener;
    }

    @Override
    public void run()
    {
        this.parent.outer.activity.cloudActivity.dismissLoading();
        this.parent.outer.activity.loadPage();
    }
}
