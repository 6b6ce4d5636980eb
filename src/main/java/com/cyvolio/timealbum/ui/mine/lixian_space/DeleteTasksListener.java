/*
 * Callback for a delete-to-trash request. On success it removes from the adapter each task whose
 * ID came back with status 0, refreshes the list and reports success to the presenter. A nonzero
 * error code or an empty or null status array reports failure instead.
 */
package com.cyvolio.timealbum.ui.mine.lixian_space;

import com.cyvolio.common.lixian.XLLX_TASKRESPSTATUS;
import com.cyvolio.common.lixian.XLLixianListener;
import com.cyvolio.common.lixian.XLLixianTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class DeleteTasksListener extends XLLixianListener {
    final LiXianTaskModelImpl model;
    final LixianTaskAdapter adapter;

    DeleteTasksListener(LiXianTaskModelImpl model, LixianTaskAdapter adapter) {
        this.model = model;
        this.adapter = adapter;
    }

    @Override
    public boolean OnDeleteTasksToTrash(int errorCode, String taskid, int errorType, XLLX_TASKRESPSTATUS[] task_sizes, Object requestParam) {

        if (errorCode == 0) {
            if (task_sizes == null || task_sizes.length <= 0) {
                model.presenter.onRequestError("删除失败");
            } else {
                List<XLLixianTask> deleteTasks = new ArrayList<XLLixianTask>();
                Set<String> taskIDs = new HashSet<String>();
                // Only status 0 entries are collected; a task with any other status was not
                // deleted and stays in the list.
                for (XLLX_TASKRESPSTATUS statu : task_sizes) {
                    if (statu.status == 0)//status不为0时为删除失败
                        taskIDs.add(statu.taskid);
                }
                for (XLLixianTask lixianTask : adapter.getTasks()) {
                    // Task IDs are longs while the status IDs are strings, so each ID is turned
                    // into its decimal string first; e.g. 42 matches "42".
                    if (taskIDs.contains(String.valueOf(lixianTask.getTaskId()))) {
                        deleteTasks.add(lixianTask);
                    }
                }
                // Matches are collected first and removed after the loop, because removing from
                // the same list inside its for-each loop would break the iteration.
                adapter.getTasks().removeAll(deleteTasks);
                adapter.notifyDataSetChanged();
                // Success is reported even when no status was 0 and nothing was removed.
                model.presenter.onDeleteFinished("删除成功");

            }
        } else {
            model.presenter.onRequestError("删除失败");
        }

        return super.OnDeleteTasksToTrash(errorCode, taskid, errorType, task_sizes, requestParam);
    }


}
