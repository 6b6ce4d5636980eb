/*
 * Holds request key names for disk directories and builds per-phone custom keys.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api;

import com.cyvolio.timealbum.tools.DeviceNameFormatter;

public class ApiConstant {
    public interface Key{
        /** 服务器磁盘目录 mounrPoint*/
        String SdDir = "sddir";
        /** 移动磁盘目录 */
        String MpDir = "mpdir";
        /** 迅雷下载共享磁盘目录 */
        String TdDir = "tddir";
    }
    /**
     * 拼接用户自定义数据的key后缀
     */
    public static String getBackupSettingsCustomKey(String key) {
        // A null key stays null; otherwise key "x" becomes "<phoneId>_x_UserPhoneCustomKey".
        return key == null ? null : (DeviceNameFormatter.getPhoneId()+"_"+key+"_UserPhoneCustomKey");
    }
}
