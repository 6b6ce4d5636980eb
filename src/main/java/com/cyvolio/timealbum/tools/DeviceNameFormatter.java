package com.cyvolio.timealbum.tools;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.helper.AppPreferences;

import java.util.UUID;

/**
 * Names and versions of the box, and who this phone is to it.
 */
public class DeviceNameFormatter {

    private static final String DEFAULT_DEVICE_NAME = "下载宝";

    /**
     * Compares dotted versions part by part as numbers, a missing part counting as 0: 1 when
     * version is newer than base, 0 when equal, -1 when older, -2 when version is empty or not a
     * dotted number. For example ("5.000.190", "5.000.189") gives 1.
     */
    public static int compareVersion(String version, String base) {
        int[] v = parseVersion(version);
        int[] b = parseVersion(base);
        if (v == null || b == null) {
            return -2;
        }
        for (int i = 0; i < Math.max(v.length, b.length); i++) {
            int x = i < v.length ? v[i] : 0;
            int y = i < b.length ? b[i] : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static int[] parseVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return null;
        }
        String[] parts = version.trim().split("\\.");
        int[] numbers = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                numbers[i] = Integer.parseInt(parts[i]);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return numbers;
    }

    /**
     * The name a box gets before its owner names it: "下载宝" and the last four letters or digits
     * of its id, "00:11:22:33:44:5a" giving "下载宝445A".
     */
    public static String getDefaultName(String deviceId) {
        return getDefaultName(deviceId, null);
    }

    /**
     * As getDefaultName(deviceId), with prefix in place of "下载宝" when it is not empty.
     */
    public static String getDefaultName(String deviceId, String prefix) {
        String name = TextUtils.isEmpty(prefix) ? DEFAULT_DEVICE_NAME : prefix;
        if (TextUtils.isEmpty(deviceId)) {
            return name;
        }
        String id = deviceId.replaceAll("[^0-9A-Za-z]", "").toUpperCase();
        return name + (id.length() > 4 ? id.substring(id.length() - 4) : id);
    }

    /**
     * This phone's model, as the box shows it beside its backups.
     */
    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * This phone's id: a hash of a random UUID made once, then kept in AppPreferences (and its file
     * copy), as XZBDeviceManager.getUniqueMobileId keeps it.
     */
    public static String getPhoneId() {
        String id = AppPreferences.getInstance().getDeviceUniqueId();
        if (TextUtils.isEmpty(id)) {
            id = FileUtil.getMd5String(UUID.randomUUID().toString());
            AppPreferences.getInstance().setDeviceUniqueId(id);
        }
        return id;
    }

    /**
     * The Wi-Fi MAC address of this phone as hex digits without colons, or "" when unknown.
     */
    public static String getMacAddress() {
        WifiManager wifi = (WifiManager) TimeAlbumApplication.getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac.replace(":", "").toUpperCase();
    }

    public static boolean isInMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
