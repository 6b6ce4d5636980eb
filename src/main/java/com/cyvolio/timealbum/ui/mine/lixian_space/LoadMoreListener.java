/*
 * Load-more handler for the list view that follows the pull-up rules: it pages from the last
 * task's ID, or refreshes when the list is empty.
 */
package com.cyvolio.timealbum.ui.mine.lixian_space;

import com.cyvolio.common.lixian.XLLixianTask;
import com.cyvolio.library.pulltorefresh.XzbPullToRefreshListView;

class LoadMoreListener implements XzbPullToRefreshListView.OnLoadMoreListener {
    final LiXianSpaceFragment fragment;

    LoadMoreListener(LiXianSpaceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        if (fragment.adapter.getCount() == 0) {
            // The refresh shows no loading dialog because showLoading is false.
            fragment.presenter.refreshTasks(0, true, 0, 20, "", false);
            return;
        }
        XLLixianTask last_task = (XLLixianTask) fragment.adapter.getItem(fragment.adapter.getCount() - 1);
        long last_task_id = last_task.getTaskId();

        fragment.presenter.loadMoreTasks(last_task_id, true, 0, 20, "");
    }
}
