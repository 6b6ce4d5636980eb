package com.cyvolio.timealbum.net.response;

import java.util.List;

/**
 * Reply of the dm server's querywhitelist: for each user and device asked about, whether it is
 * listed (result 1).
 */
public class QueryWhiteListResponse {

    public int ret = -1;

    public String msg;

    public List<UserResponse> userids;

    public List<DeviceResponse> deviceids;

    public static class UserResponse {
        public String userid;
        public int result;
    }

    public static class DeviceResponse {
        public String device;
        public int result;
        public String rightsvalue;

        public int getRightsValue() {
            return (int) QueryDeviceListResponse.parseBits(rightsvalue);
        }
    }
}
