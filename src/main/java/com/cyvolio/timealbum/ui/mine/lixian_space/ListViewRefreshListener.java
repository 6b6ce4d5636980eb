/*
 * Pull-to-refresh handler: pulling down reloads the first page without a loading dialog, and
 * pulling up loads more tasks starting from the last task in the adapter.
 */
package com.cyvolio.timealbum.ui.mine.lixian_space;

import android.widget.ListView;

import com.cyvolio.common.lixian.XLLixianTask;
import com.cyvolio.library.pulltorefresh.PullToRefreshBase;

class ListViewRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final LiXianSpaceFragment fragment;

    ListViewRefreshListener(LiXianSpaceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.presenter.refreshTasks(0, true, 0, 20, "", false);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // An empty list has no last task to page from, so pulling up acts like pulling down.
        if (fragment.adapter.getCount() == 0) {
            onPullDownToRefresh(refreshView);
            return;
        }
        // 从最后一个任务开始加载更多
        XLLixianTask last_task = (XLLixianTask) fragment.adapter.getItem(fragment.adapter.getCount() - 1);
        long last_task_id = last_task.getTaskId();

        // E.g. a last task with ID 120 requests the tasks starting from ID 120.
        fragment.presenter.loadMoreTasks(last_task_id, true, 0, 20, "");


    }
}
