package com.cyvolio.timealbum.net.response;

/**
 * Reply of /bind and /2/bindPeer.
 */
public class RemoteDownloadBindResponse {

    public int rtn = -1;
    public String msg;
}
