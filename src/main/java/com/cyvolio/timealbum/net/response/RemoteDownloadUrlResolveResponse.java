package com.cyvolio.timealbum.net.response;

/**
 * Reply of /urlResolve: what a link will download.
 */
public class RemoteDownloadUrlResolveResponse {

    public int rtn = -1;
    public String infohash;
    public String defaultPath;
    public TaskInfo taskInfo;
}
