package com.cyvolio.timealbum.net.response;

import java.util.List;

/**
 * Reply of the dm server's queryaccount: the accounts bound to a box.
 */
public class QueryAccountByDeviceResponse {

    public int ret = -1;
    public List<QueryAccountInfo> userlist;

    public static class QueryAccountInfo {
        public String userid;
        public String username;
        /** Whether the admin screen shows this account's row expanded. */
        public boolean bExpand;
    }
}
