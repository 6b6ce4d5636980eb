/*
 * Applies the outcome of each load of the downloaded-task list to its fragment. First load and
 * refresh replace the adapter's tasks, while load-more appends to them, and every success path
 * also sets the empty view and the load-more footer state through loadMoreHelper. When a
 * push-triggered load leaves fewer than 10 tasks, another loadMore is started with the fragment's
 * shared callback. The start and loading hooks do nothing here, and both completion hooks clear
 * the host's selection.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment.newimpl;

import com.cyvolio.timealbum.net.response.RemoteDownloadTaskListResponse;
import com.cyvolio.timealbum.net.response.TaskInfo;
import com.cyvolio.timealbum.ui.remotedownload.pulltorefresh.loadmore.LoadMoreController;

import java.util.List;

class DownloadedListCallback implements LoadCallback {

    final RemoteDownloadedListFragment fragment;

    DownloadedListCallback(RemoteDownloadedListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void onFirstLoadError(int errCode, String errMsg) {
        // The spinner is stopped first so it ends on every error. Rows already shown are kept, and
        // the empty view appears only if the adapter holds none.
        fragment.pullToRefreshListView.onRefreshComplete();
        if (fragment.adapter.getCount() <= 0) {
            fragment.showEmptyView();
        }
    }

    @Override
    public void onFirstLoadSuccess(RemoteDownloadTaskListResponse response, boolean isReceivePush) {
        fragment.pullToRefreshListView.onRefreshComplete();
        List<TaskInfo> tasks = response.getTasks();
        if (tasks.size() == 0) {
            // The adapter is cleared even for an empty page, so rows from an earlier load can't
            // remain under the empty view. The true passed below tells the footer that the list is
            // empty.
            fragment.adapter.clearTasks();
            fragment.adapter.notifyDataSetChanged();
            fragment.showEmptyView();
            fragment.loadMoreHelper.setLoadMoreState(LoadMoreController.LoadMoreState.SUCCESS, true, isReceivePush);
        } else {
            fragment.hideEmptyView();
            // Clearing before adding replaces the list instead of appending. notifyDataSetChanged
            // must follow, or the ListView keeps drawing the old rows.
            fragment.adapter.clearTasks();
            fragment.adapter.addTasks(tasks);
            fragment.adapter.notifyDataSetChanged();
            fragment.loadMoreHelper.setLoadMoreState(LoadMoreController.LoadMoreState.SUCCESS, false, isReceivePush);
            // This tests the size of this page. A push-triggered page of 7 tasks gives 7 < 10, so
            // the next page is requested at once. A page of 10, or a page that was not pushed,
            // stops here.
            if (tasks.size() < 10 && isReceivePush) {
                fragment.presenter.loadMore(1,fragment.loadCallback);
            }
        }
    }

    @Override
    public void onLoadMoreError(int errCode, String errMsg) {
        // An errCode of 0 leaves the footer in SUCCESS, and any other code puts it in ERROR. Both
        // pass false as the push flag.
        if (errCode == 0) {
            fragment.loadMoreHelper.setLoadMoreState(LoadMoreController.LoadMoreState.SUCCESS,fragment.adapter.isEmpty(),false);
        } else {
            fragment.loadMoreHelper.setLoadMoreState(LoadMoreController.LoadMoreState.ERROR, fragment.adapter.isEmpty(),false);
        }
    }

    @Override
    public void onLoadMoreSuccess(RemoteDownloadTaskListResponse response, boolean isReceivePush) {
        List<TaskInfo> tasks = response.getTasks();
        fragment.adapter.addTasks(tasks);
        fragment.adapter.notifyDataSetChanged();
        fragment.loadMoreHelper.setLoadMoreState(LoadMoreController.LoadMoreState.SUCCESS, fragment.adapter.isEmpty(),isReceivePush);
        // Unlike the first-load check, this tests the adapter's total count. With 4 rows already
        // shown and 3 appended, the total is 7 < 10, so a pushed load keeps chaining pages until
        // the total reaches 10.
        if(fragment.adapter.getCount() < 10 && isReceivePush){
            fragment.presenter.loadMore(1,fragment.loadCallback);
        }
    }

    /**
     * The error is ignored, and the rows, empty view and footer stay as they were.
     */
    @Override
    public void onRefreshError(int errCode, String errMsg) {

    }

    @Override
    public void onRefreshSuccess(RemoteDownloadTaskListResponse response, boolean isReceivePush) {
        List<TaskInfo> tasks = response.getTasks();
        // The empty view is decided from the response. The adapter is still cleared and refilled
        // below, so an empty refresh empties the list.
        if (tasks.isEmpty()) {
            fragment.showEmptyView();
        } else {
            fragment.hideEmptyView();
        }
        fragment.adapter.clearTasks();
        fragment.adapter.addTasks(tasks);
        fragment.adapter.notifyDataSetChanged();
        fragment.loadMoreHelper.setLoadMoreState(LoadMoreController.LoadMoreState.SUCCESS, fragment.adapter.isEmpty(),isReceivePush);
    }

    @Override
    public void onLoadComplete() {
        // Both completion hooks clear the host's selection.
        fragment.hostCallback.onSelectionCleared();
    }

    @Override
    public void onLoadEnd() {
        fragment.hostCallback.onSelectionCleared();
    }
}
