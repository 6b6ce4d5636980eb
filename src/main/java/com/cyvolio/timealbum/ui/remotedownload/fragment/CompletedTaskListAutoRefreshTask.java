package com.cyvolio.timealbum.ui.remotedownload.fragment;

/**
 * Runnable that, when run, starts a refresh through the given fragment's refreshLayout, as the
 * downloading list's TaskListAdapterRefreshRunnable does.
 */
class CompletedTaskListAutoRefreshTask implements Runnable
{

    final RemoteDownloadCompletedTaskListFragment fragment;

    CompletedTaskListAutoRefreshTask(RemoteDownloadCompletedTaskListFragment completedListFragment)
    {
        fragment = completedListFragment;
    }

    @Override
    public void run()
    {
        fragment.refreshLayout.autoRefresh();
    }
}
