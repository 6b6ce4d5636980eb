package com.cyvolio.timealbum.ui.mine.lixian_space;

/**
 * 离线空间模型接口
 */
public interface LiXianTaskModel {
    /**
     * 下拉刷新任务列表
     *
     * @param taskId 启始taskid
     * @param count 个数
     */
    void refreshTasks(long taskId, boolean forward, int from, int count, Object userId);
    /**
     * 上滑加载更多任务
     *
     * @param taskId 启始taskid
     * @param count 个数
     */
    void loadMoreTasks(long taskId, boolean forward, int from, int count, Object userId);
    /**
     * 删除任务
     *
     * @param taskList 要删除的任务id
     * @param adapter 列表适配器用以删除成功时刷新列表
     */
    void deleteTasks(long[] taskList,Object userId,LixianTaskAdapter adapter);
}
