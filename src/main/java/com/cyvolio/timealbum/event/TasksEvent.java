/*
 * Carries a Tasks payload and a count as public fields, with an empty message and null user data
 * passed to the base.
 */
package com.cyvolio.timealbum.event;

import com.cyvolio.timealbum.net.response.Tasks;

public class TasksEvent extends ResultEvent {
    public Tasks tasks;
    public int count;

    public TasksEvent(int cookie, int errorCode, Tasks tasks, int count) {
        super(cookie, errorCode, "", null);
        this.tasks = tasks;
        this.count = count;
    }

    public Tasks getTasks() {
        return tasks;
    }

    public void setTasks(Tasks tasks) {
        this.tasks = tasks;
    }

}
