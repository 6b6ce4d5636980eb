package com.cyvolio.timealbum.net.response;

/**
 * Reply of /getBtSubList: a BT task with its files.
 */
public class GetBtSubListResponse {

    public int rtn = -1;
    public TaskInfo taskInfo;
}
