/*
 * Pull-to-refresh callbacks for the completed-task list. A pull starts a quiet task-list query,
 * and the fragment keeps the returned cookie. Pulls are refused in edit mode. The empty view
 * follows the number of tasks in the adapter.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import android.view.View;

import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;
import com.cyvolio.timealbum.ui.remotedownload.pulltorefresh.PtrDefaultHandler;
import com.cyvolio.timealbum.ui.remotedownload.pulltorefresh.PtrFrameLayout;
import com.cyvolio.timealbum.ui.remotedownload.pulltorefresh.PtrHandler;

class CompletedTaskListPullRefreshHandler implements PtrHandler {
    final RemoteDownloadCompletedTaskListFragment fragment;

    CompletedTaskListPullRefreshHandler(RemoteDownloadCompletedTaskListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // The cookie overwrites requestCookie, the same field the five-second poller writes, so
        // the fragment holds the newest request's cookie.
        fragment.requestCookie = RemoteDownloadManger.getInstance()
                .queryTaskListQuietly("RemoteDownloadCompletedTaskListFragment");
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Edit mode blocks the pull outright; otherwise the default handler's content check
        // decides.
        return fragment.downloadHost.isEditMode() ? false : PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void updateEmptyView() {
        // A null or empty task list shows the empty view; one task or more hides it.
        if (fragment.completedAdapter.getTasks() != null && fragment.completedAdapter.getTasks().size() > 0) {
            fragment.emptyView.setVisibility(View.GONE);
        } else {
            fragment.emptyView.setVisibility(View.VISIBLE);
        }
    }
}
