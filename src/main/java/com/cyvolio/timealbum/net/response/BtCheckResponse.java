package com.cyvolio.timealbum.net.response;

/**
 * Reply of /btCheck: the torrent's hash and its files.
 */
public class BtCheckResponse {

    public int rtn = -1;
    public String infohash;
    public TaskInfo taskInfo;
}
