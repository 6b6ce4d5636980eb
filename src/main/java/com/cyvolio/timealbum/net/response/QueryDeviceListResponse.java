package com.cyvolio.timealbum.net.response;

import java.util.List;

/**
 * Reply of the dm server's querydevice: the devices bound to the user.
 */
public class QueryDeviceListResponse {

    public int ret = -1;

    public List<QueryDeviceInfo> devices;

    public static class QueryDeviceInfo {
        public String deviceid;
        /** URL-encoded. */
        public String aliasname;
        /** 1 online, anything else offline. */
        public int onlinestatus;
        public String intraip;
        public int intraport;
        public String interip;
        public int interport;
        public String serverip;
        public String serverport;
        public String pid;
        public String box_version;
        public String rightsvalue;
        public String device_type;
        public String operation_type;
        public PortSet new_port_set;

        public boolean isOnline() {
            return onlinestatus == 1;
        }

        public String getServerPort() {
            return serverport;
        }

        /**
         * The rights bits (lock 1, remote 2), sent as a number or a hex string "0x..."; 0 when
         * missing.
         */
        public long getRightsValue() {
            return parseBits(rightsvalue);
        }
    }

    public static class PortSet {
        public int http_port;
        public int mps_port;
        public int xctl_port;
    }

    static long parseBits(String value) {
        if (value == null) {
            return 0;
        }
        String v = value.trim();
        try {
            if (v.startsWith("0x") || v.startsWith("0X")) {
                return Long.parseLong(v.substring(2), 16);
            }
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
