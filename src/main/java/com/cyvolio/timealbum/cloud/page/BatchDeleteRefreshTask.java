/*
 * Posted 300 ms after a batch device delete with at least one success; calls refresh() on the
 * activity.
 */
package com.cyvolio.timealbum.cloud.page;

class BatchDeleteRefreshTask implements Runnable
{
    final BatchDeleteResultCallback parent;

    BatchDeleteRefreshTask(BatchDeleteResultCallback callback)
    {
        this.parent = callback;
    }

    @Override
    public void run()
    {
        this.parent.parent.outer.activity.refresh();
    }
}
