/*
 * Orders tasks by their numeric state in ascending order.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import com.cyvolio.timealbum.net.response.TaskInfo;

import java.util.Comparator;

// 任务排序，按state字段升序排序
class TaskStateComparator implements Comparator<TaskInfo> {
    final RemoteDownloadTaskListFragment listFragment;
    TaskStateComparator(RemoteDownloadTaskListFragment fragment) {
        listFragment = fragment;
    }

    @Override
    public int compare(TaskInfo lhs, TaskInfo rhs) {
        return compareByState(lhs, rhs);
    }

    public int compareByState(TaskInfo lhs, TaskInfo rhs) {
        // The left state is boxed and compared numerically, so states 2, 0, 1 sort to 0, 1, 2;
        // tasks with equal states keep their order under a stable sort.
        return Integer.valueOf(lhs.getState()).compareTo(rhs.getState());
    }
}
