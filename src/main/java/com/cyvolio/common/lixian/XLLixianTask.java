/*
 * Base of the task objects: it holds the id, the list record and the details, and the subclasses
 * report their kind through isNormalTask or isBtTask. XLLixianTaskManager reuses the object of a
 * known id, so later lists update the same object.
 */
package com.cyvolio.common.lixian;

/**
 * One offline task. Its details start from the task-id list record and are replaced when the
 * detail reply arrives.
 */
public abstract class XLLixianTask {

    protected final long taskId;
    protected XLLX_TASKBASIC basicInfo;
    protected XLLX_TASKDETAIL detailInfo;

    protected XLLixianTask(long taskId) {
        this.taskId = taskId;
    }

    public long getTaskId() {
        return taskId;
    }

    /**
     * A detail is built only when none exists, so a later list record does not overwrite a detail
     * set from the detail reply; a null basic throws when no detail exists yet.
     */
    public void setData(XLLX_TASKBASIC basic) {
        basicInfo = basic;
        if (detailInfo == null) {
            detailInfo = new XLLX_TASKDETAIL();
            detailInfo.taskid = basic.taskid;
            detailInfo.download_status = XLLX_DOWNLOADSTATUS.get(basic.download_status);
            detailInfo.commit_time = basic.commit_time;
            detailInfo.classvalue = basic.classvalue;
        }
    }

    public XLLX_TASKBASIC getBasicInfo() {
        return basicInfo;
    }

    public XLLX_TASKDETAIL getDetailInfo() {
        return detailInfo;
    }

    public boolean isNormalTask() {
        return false;
    }

    public boolean isBtTask() {
        return false;
    }
}
