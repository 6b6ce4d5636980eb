package com.cyvolio.common.lixian;

/**
 * An offline task of one resource, with its details and index from the detail reply.
 */
public class XLLixianNormalTask extends XLLixianTask {

    protected XLLX_INDEXINFO indexInfo;

    public XLLixianNormalTask(long taskId) {
        super(taskId);
    }

    public void setData(XLLX_TASKDETAIL detail) {
        detailInfo = detail;
    }

    public void setData(XLLX_INDEXINFO index) {
        indexInfo = index;
    }

    public XLLX_INDEXINFO getIndexInfo() {
        return indexInfo;
    }

    @Override
    public boolean isNormalTask() {
        return true;
    }
}
