package com.cyvolio.timealbum.net.response;

/**
 * Reply of the dm server's firmware upgrade progress query; msg holds the percentage.
 */
public class QueryUpgradeProgressResponse {

    private int ret = -1;
    private int status;
    private String msg;

    public int getRet() {
        return ret;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
