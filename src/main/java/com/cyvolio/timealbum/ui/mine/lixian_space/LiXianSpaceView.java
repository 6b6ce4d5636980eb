/*
 * Operations that a list screen offers to LiXianSpacePresenter: a loading dialog, toasts, the
 * refresh and load-more indicators, filling the task list, a no-more-data hint, selection clearing
 * and task event notices. The hasNextPage flag passed with a task list tells the view whether
 * further pages may exist.
 */
package com.cyvolio.timealbum.ui.mine.lixian_space;

import com.cyvolio.common.lixian.XLLixianTask;
import com.cyvolio.timealbum.event.RemoteDownloadCreateTaskEvent;

import java.util.List;

/**
 * 针对{@link LiXianSpacePresenter}所做的接口
 */
public interface LiXianSpaceView {

    /**
     * 显示等待框
     */
    void showLoading(String loadingMsg, boolean cancelable);

    /**
     * 隐藏等待框
     */
    void hideLoading();

    /**
     * 刷新完成
     */
    void onRefreshFinished();

    /**
     * 显示toast
     */
    void showToast(String msg);
    /**
     * 当有拉取任务事件进来时
     */
    void onTaskEventAdded(RemoteDownloadCreateTaskEvent event);
    /**
     * 当有拉取任务事件从队列中删除时
     */
    void onTaskEventRemoved(RemoteDownloadCreateTaskEvent event);

    /**
     * 停止下拉刷新
     */
    void stopRefreshing();

    /**
     * 停止上划加载更多
     */
    void stopLoadingMore();

    /**
     * 在顶部添加任务列表 并更改是否有更多
     */
    void appendTasks(List<XLLixianTask> allTasks, boolean hasNextPage);

    /**
     * 在底部添加任务列表 并更改是否有更多
     */
    void setTasks(List<XLLixianTask> allTasks, boolean hasNextPage);

    void clearSelection();

    /**
     * 显示无更多数据
     */
    void showNoMoreData();
}
