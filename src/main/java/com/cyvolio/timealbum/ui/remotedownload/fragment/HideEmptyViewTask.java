package com.cyvolio.timealbum.ui.remotedownload.fragment;

/**
 * Runnable that, when run, ends the pull-to-refresh state of the given fragment's refreshLayout.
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
        fragment.refreshLayout.onRefreshComplete();
    }
}
