package com.cyvolio.timealbum.net.response;

/**
 * Reply of /getremoteuserid: whether the user is bound to the box's remote download, and who
 * administers it.
 */
public class RemoteDownloadGetRemoteUseridResponse {

    public int rtn = -1;
    public Entities entities;

    public static class Entities {
        /** 1 when this user is bound. */
        public int userIsbind;
        public String remoteUserid;
        public String remoteUsername;
    }
}
