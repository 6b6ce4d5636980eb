package com.cyvolio.timealbum.net.response;

import java.util.List;

/**
 * Reply of /start, /pause and /del: one result per task.
 */
public class Tasks {

    private int rtn = -1;
    private List<TaskResult> tasks;

    public int getRtn() {
        return rtn;
    }

    public List<TaskResult> getTasks() {
        return tasks;
    }
}
