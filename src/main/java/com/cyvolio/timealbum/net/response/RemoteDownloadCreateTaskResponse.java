/*
 * Mirrors the create-task reply: an overall rtn, which stays -1 unless deserialization sets it,
 * and one CreateTask per requested task. Setters at both levels let code on the phone build or
 * change a reply.
 */
package com.cyvolio.timealbum.net.response;

import java.util.List;

/**
 * Reply of /createTask and /createBtTask: one result per task asked for (0 or 202 means taken).
 */
public class RemoteDownloadCreateTaskResponse {

    private int rtn = -1;
    /**
     * Stays null, not empty, when the reply has no tasks key.
     */
    private List<CreateTask> tasks;

    public int getRtn() {
        return rtn;
    }

    public void setRtn(int rtn) {
        this.rtn = rtn;
    }

    public List<CreateTask> getTasks() {
        return tasks;
    }

    public void setTasks(List<CreateTask> tasks) {
        this.tasks = tasks;
    }

    /**
     * The url field is public while the rest are private, so it can be set either directly or
     * through setUrl.
     */
    public static class CreateTask {
        private int result;
        private String msg;
        private String taskid;
        private int id;
        private String name;
        public String url;

        /**
         * result defaults to 0 when its key is absent. The class comment counts 0 as taken, so a
         * missing result looks like success.
         */
        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getTaskid() {
            return taskid;
        }

        public void setTaskid(String taskid) {
            this.taskid = taskid;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
