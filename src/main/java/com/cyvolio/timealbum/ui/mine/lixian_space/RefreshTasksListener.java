/*
 * Callback for a refresh request: a successful reply gives its tasks, possibly none, to the
 * presenter, and an error shows a message. Every path stops the load-more indicator and returns
 * true instead of the base result.
 */
package com.cyvolio.timealbum.ui.mine.lixian_space;

import com.cyvolio.common.lixian.XLLixianListener;
import com.cyvolio.common.lixian.XLLixianTask;

import java.util.ArrayList;
import java.util.Arrays;

class RefreshTasksListener extends XLLixianListener {
    final LiXianTaskModelImpl model;

    RefreshTasksListener(LiXianTaskModelImpl model) {
        this.model = model;
    }

    @Override
    public boolean OnObtainLixianTasks(int errorCode, String errorMsg, int requestId, XLLixianTask[] xlLixianTasks, final int totalTaskNum, Object userData) {
        // 判断是否有历史数据切刷新请求是否成功
        if (errorCode == 0) {
            // An empty first page passes an empty list to the view and ends the loading and
            // refresh indicators.
            if (xlLixianTasks == null || xlLixianTasks.length == 0) {
                model.presenter.onRefreshSuccess(new ArrayList<XLLixianTask>(), false);
                model.presenter.stopLoadingMore();
            } else {
                // hasNextPage is true only for exactly 20 tasks, the page size that is requested;
                // 19 tasks means this was the last page.
                model.presenter.onRefreshSuccess(Arrays.asList(xlLixianTasks), xlLixianTasks.length == 20);
                model.presenter.stopLoadingMore();
            }

        } else {
            // An error message containing 504 is replaced by a fixed server-error text; other
            // messages are passed through as given.
            if (errorMsg != null && errorMsg.contains("504")) {
                model.presenter.onRequestError("服务器异常");
            } else {
                model.presenter.onRequestError(errorMsg);
            }
            model.presenter.stopLoadingMore();
        }


        return true;
    }


}
