/*
 * Model that hands each request to the XLLixianUtil singleton along with a listener that reports
 * back to the presenter: RefreshTasksListener for refresh, LoadMoreTasksListener for paging and
 * DeleteTasksListener for deletion. Results come back through those listeners, not as return
 * values.
 */
package com.cyvolio.timealbum.ui.mine.lixian_space;

import com.cyvolio.common.lixian.XLLixianUtil;

/**
 * 离线空间model实现类
 */
public class LiXianTaskModelImpl implements LiXianTaskModel {
    /**
     * Package-visible so the listeners can reach the presenter through the model.
     */
    LiXianSpacePresenter presenter;

    public LiXianTaskModelImpl(LiXianSpacePresenter presenter) {
        this.presenter = presenter;

    }

    @Override
    public void refreshTasks(long taskId, boolean forward, int from, int count, Object userId) {
        XLLixianUtil.getInstance().obtainLixianTasks(taskId, forward, from, count, userId, new RefreshTasksListener(this));
    }

    @Override
    public void loadMoreTasks(long taskId, boolean forward, int from, int count, Object userId) {
        XLLixianUtil.getInstance().obtainLixianTasks(taskId, forward, from, count, userId, new LoadMoreTasksListener(this));

    }

    @Override
    public void deleteTasks(long[] taskList, Object userId, LixianTaskAdapter adapter) {
        XLLixianUtil.getInstance().deleteTasksToTrash(taskList, userId, new DeleteTasksListener(this,adapter));
    }
}
