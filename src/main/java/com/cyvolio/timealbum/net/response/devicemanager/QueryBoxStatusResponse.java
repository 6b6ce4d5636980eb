package com.cyvolio.timealbum.net.response.devicemanager;

/**
 * Reply of the dm server's queryboxstatus: whether the box is online, its relay and its status
 * bits (a hex string "0x...").
 */
public class QueryBoxStatusResponse {

    private int ret = -1;
    private InfoEntity info;

    public int getRet() {
        return ret;
    }

    public InfoEntity getInfo() {
        return info;
    }

    public static class InfoEntity {
        private String deviceid;
        private int onlinestatus;
        private String serverip;
        private String serverport;
        private String boxstatus;

        public String getDeviceid() {
            return deviceid;
        }

        public int getOnlinestatus() {
            return onlinestatus;
        }

        public String getServerip() {
            return serverip;
        }

        public String getServerportStr() {
            return serverport;
        }

        /**
         * Throws NumberFormatException when the status is missing or not hex.
         */
        public long getBoxStatusValue() {
            if (boxstatus == null) {
                throw new NumberFormatException("no box status");
            }
            return Long.parseLong(boxstatus.replaceFirst("^0[xX]", ""), 16);
        }
    }
}
