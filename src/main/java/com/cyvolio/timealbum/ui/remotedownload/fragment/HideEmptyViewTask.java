package com.cyvolio.timealbum.ui.remotedownload.fragment;

/**
 * Runnable that, when run, starts a refresh through the given fragment's refreshLayout, as the
 * downloading list's TaskListAdapterRefreshRunnable does.
 */
class HideEmptyViewTask implements Runnable
{

    final RemoteDownloadCompletedTaskListFragment fragment;

    HideEmptyViewTask(RemoteDownloadCompletedTaskListFragment remotedownloadcompletedtasklistfragment)
    {
        fragment = remotedownloadcompletedtasklistfragment;
    }

    @Override
    public void run()
    {
        fragment.refreshLayout.autoRefresh();
    }
}
