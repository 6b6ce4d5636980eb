/*
 * Builds per-device preference keys and holds the directory key names used by the device
 * interfaces.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api;

import com.cyvolio.timealbum.tools.DeviceNameFormatter;

/**
 * 该类中定义了各接口需要使用到的 key 列表
 */
public class UserPhoneKeys {

    // 某手机端自定义的 key，{phoneId}_{devId}_UserPhoneCustomKey
    public static String buildUserPhoneKey(String devId) {
        // A null devId gives a null key; for phone id "P" and devId "D1" the key is
        // "P_D1_UserPhoneCustomKey".
        if (devId == null) {
            return null;
        }
        return DeviceNameFormatter.getPhoneId() + "_" + devId + "_UserPhoneCustomKey";
    }

    /**
     * These values equal XLDevConfig's RemoteDownloadKey, MobileBackupKey and SdBackupKey
     * constants.
     */
    public interface DirKeys {
        // 后台下载目录
        String remoteDownloadDir = "tddir";
        String mobileBackupDir = "mpdir";
        String sdBackupDir = "sddir";
    }
}
