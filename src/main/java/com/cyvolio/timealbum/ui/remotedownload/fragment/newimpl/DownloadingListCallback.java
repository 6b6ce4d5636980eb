/*
 * Applies the outcome of each load of the downloading list and keeps two fragment flags in step.
 * operating is set at load start and cleared in every result handler. loadingMore is set by
 * showLoading and cleared by both load-more handlers. First-load and refresh handlers, on success
 * or error, move refreshRunnable to 5 seconds from now, so the timed refresh continues whatever
 * the outcome.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment.newimpl;

import com.cyvolio.timealbum.net.response.RemoteDownloadTaskListResponse;
import com.cyvolio.timealbum.net.response.TaskInfo;
import com.cyvolio.timealbum.ui.remotedownload.pulltorefresh.loadmore.LoadMoreController;

import java.util.List;

class DownloadingListCallback implements LoadCallback {

    final RemoteDownloadingListFragment fragment;

    DownloadingListCallback(RemoteDownloadingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadStart() {
        // DownloadingAutoRefreshTask reads this flag and defers its refresh while it is true. If a
        // result handler failed to reset it, the timed refresh would keep deferring.
        fragment.operating.set(true);
    }

    @Override
    public void showLoading() {
        fragment.loadingMore.set(true);
    }

    @Override
    public void onFirstLoadError(int errCode, String errMsg) {
        fragment.operating.set(false);
        fragment.pullToRefreshList.onRefreshComplete();
        // removeCallbacks drops every pending post of refreshRunnable before the new one is added.
        // This leaves exactly one timer pending, instead of one more for each load.
        fragment.handler.removeCallbacks(fragment.refreshRunnable);
        fragment.handler.postDelayed(fragment.refreshRunnable, 5000L);
        if (fragment.adapter.getCount() <= 0) {
            fragment.showEmptyView();
        }
    }

    @Override
    public void onFirstLoadSuccess(RemoteDownloadTaskListResponse response, boolean isReceivePush) {
        fragment.operating.set(false);
        fragment.pullToRefreshList.onRefreshComplete();
        fragment.handler.removeCallbacks(fragment.refreshRunnable);
        fragment.handler.postDelayed(fragment.refreshRunnable, 5000L);
        List<TaskInfo> tasks = response.getTasks();
        // A null task list is handled the same as an empty one. The adapter is cleared so stale
        // rows don't stay behind the empty view.
        if (tasks == null || tasks.size() == 0) {
            fragment.adapter.clearTasks();
            fragment.adapter.notifyDataSetChanged();
            fragment.showEmptyView();
            fragment.loadMoreController.setLoadMoreState(LoadMoreController.LoadMoreState.SUCCESS,true, isReceivePush);

        } else {
            fragment.hideEmptyView();
            fragment.adapter.clearTasks();
            fragment.adapter.addTasks(tasks);
            fragment.adapter.notifyDataSetChanged();
            // updateTaskCountSpeed is called only when the page has tasks.
            fragment.updateTaskCountSpeed(response);
            fragment.loadMoreController.setLoadMoreState(LoadMoreController.LoadMoreState.SUCCESS,false, isReceivePush);
        }
    }

    @Override
    public void onLoadMoreError(int errCode, String errMsg) {
        fragment.operating.set(false);
        fragment.loadingMore.set(false);
        // As in the other load-more error paths, an errCode of 0 is shown as SUCCESS and any other
        // code as ERROR, with the push flag false.
        if (errCode == 0) {
            fragment.loadMoreController.setLoadMoreState(LoadMoreController.LoadMoreState.SUCCESS,fragment.adapter.isEmpty(),false);
        } else {
            fragment.loadMoreController.setLoadMoreState(LoadMoreController.LoadMoreState.ERROR, fragment.adapter.isEmpty(),false);
        }
    }

    @Override
    public void onLoadMoreSuccess(RemoteDownloadTaskListResponse response, boolean isReceivePush) {
        fragment.operating.set(false);
        fragment.loadingMore.set(false);
        // The page is appended without chaining another load, even when it was pushed.
        List<TaskInfo> tasks = response.getTasks();
        fragment.adapter.addTasks(tasks);
        fragment.adapter.notifyDataSetChanged();
        fragment.loadMoreController.setLoadMoreState(LoadMoreController.LoadMoreState.SUCCESS, fragment.adapter.isEmpty(),isReceivePush);
    }

    @Override
    public void onRefreshError(int errCode, String errMsg) {
        // Rows and footer stay as they were. Only the flag is cleared and the timer is moved.
        fragment.operating.set(false);

        fragment.handler.removeCallbacks(fragment.refreshRunnable);
        fragment.handler.postDelayed(fragment.refreshRunnable, 5000L);
    }

    @Override
    public void onRefreshSuccess(RemoteDownloadTaskListResponse response, boolean isReceivePush) {
        fragment.operating.set(false);
        fragment.handler.removeCallbacks(fragment.refreshRunnable);
        fragment.handler.postDelayed(fragment.refreshRunnable, 5000L);
        List<TaskInfo> tasks = response.getTasks();
        // Empty or not, the adapter is replaced below, so an empty refresh clears the list. The
        // task count and speed are updated only for a non-empty result.
        if (tasks.isEmpty()) {
            fragment.showEmptyView();
        } else {
            fragment.hideEmptyView();
            fragment.updateTaskCountSpeed(response);
        }
        fragment.adapter.clearTasks();
        fragment.adapter.addTasks(tasks);
        fragment.adapter.notifyDataSetChanged();
        fragment.loadMoreController.setLoadMoreState(LoadMoreController.LoadMoreState.SUCCESS, fragment.adapter.isEmpty(),isReceivePush);
    }

    @Override
    public void onLoadComplete() {
        // Both completion hooks clear the host's selection.
        fragment.host.onSelectionCleared();
    }

    @Override
    public void onLoadEnd() {
        fragment.host.onSelectionCleared();
    }
}
