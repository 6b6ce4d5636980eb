package com.cyvolio.common.lixian;

/**
 * Makes the task object for a task-id list record and keeps it in {@link XLLixianUtil}.
 */
public class XLLixianTaskManager {

    /** Resource type of a BT task. */
    public static final int RES_TYPE_BT = 2;

    /** The known task of that id, or a new one of the type res_type names. */
    public static XLLixianTask createTask(long taskid, int resType) {
        XLLixianTask task = XLLixianUtil.getInstance().getLixianTask(taskid);
        if (task == null || task.isBtTask() != (resType == RES_TYPE_BT)) {
            task = resType == RES_TYPE_BT ? new XLLixianBtTask(taskid) : new XLLixianNormalTask(taskid);
            XLLixianUtil.getInstance().putLixianTask(task);
        }
        return task;
    }
}
