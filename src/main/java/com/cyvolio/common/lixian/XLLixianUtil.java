package com.cyvolio.common.lixian;

import android.content.Context;

import com.cyvolio.common.lixian.request.XLLixianDeleteTasksToTrash;
import com.cyvolio.common.lixian.request.XLLixianGetNormalTaskInfo;
import com.cyvolio.common.lixian.request.XLLixianGetTaskIdList;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The offline-space client: the signed-in user (set by init at login) and the tasks seen so far,
 * by id. Results reach the listeners on the main thread.
 */
public class XLLixianUtil {

    private static final XLLixianUtil INSTANCE = new XLLixianUtil();

    private final Map<Long, XLLixianTask> tasks = new ConcurrentHashMap<Long, XLLixianTask>();
    private XLLX_INITDATA initData = new XLLX_INITDATA();

    public static XLLixianUtil getInstance() {
        return INSTANCE;
    }

    /** Starts over for the user in initData; the tasks of the user before are forgotten. */
    public void init(Context context, XLLX_INITDATA initData) {
        this.initData = initData;
        tasks.clear();
    }

    public XLLX_INITDATA getInitData() {
        return initData;
    }

    public XLLixianTask getLixianTask(long taskid) {
        return tasks.get(taskid);
    }

    void putLixianTask(XLLixianTask task) {
        tasks.put(task.getTaskId(), task);
    }

    /**
     * Lists up to count tasks after beginTaskId (0: from the newest) with their details; the
     * listener's OnObtainLixianTasks gets them, the total and userData. from is not used by the
     * server.
     */
    public boolean obtainLixianTasks(long beginTaskId, boolean forward, int from, int count, final Object userData,
                                     final XLLixianListener listener) {
        XLLixianGetTaskIdList request = new XLLixianGetTaskIdList();
        request.setBeginTaskId(beginTaskId, forward);
        request.setMaxReqNum(count);
        request.setTaskType(XLLixianGetTaskIdList.TT_ALL);
        request.setUserData(userData);
        request.setListener(new XLLixianListener() {
            @Override
            public boolean OnObtainLixianTasks(int errorCode, String errorMsg, final int requestId,
                                               final XLLixianTask[] list, final int total, Object data) {
                if (errorCode != 0 || list == null || list.length == 0) {
                    return listener.OnObtainLixianTasks(errorCode, errorMsg, requestId, list, total, data);
                }
                XLLixianGetNormalTaskInfo details = new XLLixianGetNormalTaskInfo();
                for (XLLixianTask task : list) {
                    details.addTaskid(task.getTaskId());
                }
                details.setUserData(data);
                details.setListener(new XLLixianListener() {
                    @Override
                    public boolean OnUpdateLixianTasksDetail(int code, String msg, int id, XLLixianTask[] updated,
                                                             Object data) {
                        return listener.OnObtainLixianTasks(code, msg, requestId, list, total, data);
                    }
                });
                return details.execute();
            }
        });
        return request.execute();
    }

    /** Moves the tasks to the trash; the listener's OnDeleteTasksToTrash gets each task's status. */
    public boolean deleteTasksToTrash(long[] taskids, Object userData, final XLLixianListener listener) {
        XLLixianDeleteTasksToTrash request = new XLLixianDeleteTasksToTrash(taskids);
        request.setUserData(userData);
        request.setListener(new XLLixianListener() {
            @Override
            public boolean OnDeleteTasksToTrash(int errorCode, String errorMsg, int requestId,
                                                XLLX_TASKRESPSTATUS[] statuses, Object data) {
                if (errorCode == 0 && statuses != null) {
                    for (XLLX_TASKRESPSTATUS s : statuses) {
                        if (s.status == 0) {
                            tasks.remove(Long.valueOf(s.taskid));
                        }
                    }
                }
                return listener.OnDeleteTasksToTrash(errorCode, errorMsg, requestId, statuses, data);
            }
        });
        return request.execute();
    }
}
