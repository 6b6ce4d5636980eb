/*
 * Presenter between LiXianSpaceView and a LiXianTaskModelImpl that it creates itself. UI calls go
 * to the model, and the model's listeners call the on... methods back to update the view. Success
 * and error paths end in finishRequest, which hides the loading dialog and stops the
 * pull-to-refresh indicator. onRefreshFailed instead calls the view's onRefreshFinished.
 */
package com.cyvolio.timealbum.ui.mine.lixian_space;

import com.cyvolio.common.lixian.XLLixianTask;

import java.util.List;

/**
 * 离线空间presenter
 */
public class LiXianSpacePresenter {
    private LiXianSpaceView view;
    private LiXianTaskModel model;


    public LiXianSpacePresenter(LiXianSpaceView view) {
        this.view = view;
        model = new LiXianTaskModelImpl(LiXianSpacePresenter.this);

    }

    /**
     * 获取首次数据
     */
    public void refreshTasks(long taskId, boolean forward, int from, int count, Object userId, boolean showLoading) {
        if (showLoading) {
            view.showLoading("正在加载",true);
        }
      // Only showLoading is used; the model is always asked for 20 tasks from ID 0, going forward,
      // with offset 0.
      model.refreshTasks(0,true, 0, 20,"");

    }

    public void loadMoreTasks(long taskId, boolean forward, int from, int count, Object userId) {
       // Only taskId is forwarded; forward, offset 0 and a count of 20 are fixed.
       model.loadMoreTasks(taskId, true, 0, 20, "");

    }
    public void deleteTasks(List<XLLixianTask> taskList,Object userId,LixianTaskAdapter adapter) {
        // Tasks are reduced to their IDs in list order, e.g. tasks 7 and 9 give {7, 9}; an empty
        // list gives an empty array.
        long[] ids=new long[taskList.size()];
        for(int i=0;i<taskList.size();++i){
            ids[i]=taskList.get(i).getTaskId();
        }
        model.deleteTasks(ids, userId, adapter);
    }

    public void onRefreshSuccess(List<XLLixianTask> tasks, boolean nextPage) {
        // Refresh results go to appendTasks, while load-more results go to setTasks.
        view.appendTasks(tasks, nextPage);
        finishRequest();
    }
    public void onLoadMoreSuccess(List<XLLixianTask> tasks, boolean nextPage) {
        view.setTasks(tasks, nextPage);
        finishRequest();
    }


    public void stopLoadingMore() {
        view.stopLoadingMore();
    }

    public void onNoMoreData() {
        view.showNoMoreData();
    }

    public void finishRequest() {
        view.hideLoading();
        view.stopRefreshing();
    }

    public void onRequestError(String errorMsg) {
        view.showToast(errorMsg);
        finishRequest();
    }

    public void onDeleteFinished(String msg) {
        view.showToast(msg);
        finishRequest();
    }

    public void onRefreshFailed(String msg) {
        view.showToast(msg);
        view.onRefreshFinished();
    }


}
