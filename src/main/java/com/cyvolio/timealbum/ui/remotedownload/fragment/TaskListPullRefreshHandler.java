/*
 * Pull-to-refresh callbacks for the active task list. A pull queries the task list and keeps the
 * cookie in pendingCookie. Pulls are refused in edit mode. The empty view follows the adapter's
 * row count.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import android.view.View;

import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;
import com.cyvolio.timealbum.ui.remotedownload.pulltorefresh.PtrDefaultHandler;
import com.cyvolio.timealbum.ui.remotedownload.pulltorefresh.PtrFrameLayout;
import com.cyvolio.timealbum.ui.remotedownload.pulltorefresh.PtrHandler;

class TaskListPullRefreshHandler implements PtrHandler {
    final RemoteDownloadTaskListFragment listFragment;

    TaskListPullRefreshHandler(RemoteDownloadTaskListFragment fragment) {
        listFragment = fragment;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // The periodic refresh also writes pendingCookie, so the fragment holds the cookie of
        // whichever query ran last.
        listFragment.pendingCookie = RemoteDownloadManger.getInstance()
                .queryTaskList("RemoteDownloadTaskListFragment");
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // This needs callback to be set; edit mode blocks the pull, otherwise the default content
        // check decides.
        return listFragment.callback.isEditMode() ? false : PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void updateEmptyView() {
        // Zero rows shows the empty view and one row or more hides it; this uses getCount() rather
        // than a task list.
        if (listFragment.taskAdapter.getCount() == 0) {
            listFragment.emptyView.setVisibility(View.VISIBLE);
        } else {
            listFragment.emptyView.setVisibility(View.GONE);
        }

    }
}
