package com.cyvolio.timealbum.net.response;

/**
 * The outcome of one task in a start, pause or delete request.
 */
public class TaskResult {

    private String id;
    private int result;
    private String msg;

    public String getId() {
        return id;
    }

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
