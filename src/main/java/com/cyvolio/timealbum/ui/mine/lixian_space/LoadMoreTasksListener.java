/*
 * Callback for a load-more request that gives a returned page to the presenter or tells it that no
 * more data exists.
 */
package com.cyvolio.timealbum.ui.mine.lixian_space;

import com.cyvolio.common.lixian.XLLixianListener;
import com.cyvolio.common.lixian.XLLixianTask;

import java.util.Arrays;

class LoadMoreTasksListener extends XLLixianListener {
    final LiXianTaskModelImpl model;

    LoadMoreTasksListener(LiXianTaskModelImpl model) {
        this.model = model;
    }

    @Override
    public boolean OnObtainLixianTasks(int errorCode, String errorMsg, int requestId, XLLixianTask[] xlLixianTasks, final int totalTaskNum, Object userData) {

        if (errorCode == 0) {
            // A null or empty page means the list is exhausted.
            if (xlLixianTasks == null || xlLixianTasks.length == 0) {
                // 没有更多的历史任务了

                model.presenter.onNoMoreData();

            } else {
                // Only a full page of 20 allows another page; e.g. 13 tasks sets nextPage to
                // false.
                model.presenter.onLoadMoreSuccess(Arrays.asList(xlLixianTasks), xlLixianTasks.length == 20);
            }

        } else {
            model.presenter.onRequestError(errorMsg);
            // An error also marks the end of data, so paging stops after a failure.
            model.presenter.onNoMoreData();
        }

        return true;
    }
}
