/*
 * Listener that overrides the task-list callback only to return the base class result, adding no
 * behavior of its own.
 */
package com.cyvolio.timealbum.ui.mine.lixian_space;

import com.cyvolio.common.lixian.XLLixianListener;
import com.cyvolio.common.lixian.XLLixianTask;

public class ObtainTasksListener extends XLLixianListener {

    @Override
    public boolean OnObtainLixianTasks(int errorCode, String errorMsg, int errorType, XLLixianTask[] task_infos, int task_size, Object requestParam) {
        return super.OnObtainLixianTasks(errorCode, errorMsg, errorType, task_infos, task_size, requestParam);
    }
}
