package com.cyvolio.common.lixian;

/**
 * Told of offline-space results on the main thread. Each method gets the error code (0 for
 * success), the message, the request id, the result and the request's user data, and returns
 * whether it handled them; the defaults do nothing.
 */
public class XLLixianListener {

    public boolean OnObtainLixianUserInfo(int errorCode, String errorMsg, int requestId, XLLX_USERINFO userInfo,
                                          Object userData) {
        return false;
    }

    public boolean OnObtainLixianTasks(int errorCode, String errorMsg, int requestId, XLLixianTask[] tasks,
                                       int totalTaskNum, Object userData) {
        return false;
    }

    public boolean OnUpdateLixianTasksDetail(int errorCode, String errorMsg, int requestId, XLLixianTask[] tasks,
                                             Object userData) {
        return false;
    }

    public boolean OnDeleteTasksToTrash(int errorCode, String errorMsg, int requestId, XLLX_TASKRESPSTATUS[] statuses,
                                        Object userData) {
        return false;
    }

    public boolean OnObtainBtSeedFileContent(int errorCode, String errorMsg, int requestId, byte[] seedContent,
                                             Object userData) {
        return false;
    }
}
