/*
 * Holds a process-wide Context set by init and uses it to answer package questions: whether a
 * given app is installed, optionally at an exact version code, and this app's own version name and
 * code. It also builds explicit Intents that target two activities of one fixed package, and
 * returns empty partner and product ids. The no-argument methods read the stored Context, so init
 * should run first; without it they return false, null, 1 or an empty string instead of throwing.
 */
package com.cyvolio.sniffer.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Log;

public class AndroidConfig {

    private static final String XZB_PACKAGE_NAME = "com.cyvolio.timealbum";//迅雷派主包包名

    private static final String XZB_BOOT_ACTIVITY_NAME = "com.cyvolio.timealbum.ui.BootActivity";//迅雷派主包启动Activity类名

    private static final String XZB_REMOTE_DOWNLOAD_LIST_ACTIVITY_NAME =
            "com.cyvolio.timealbum.ui.remotedownload.RemoteDownloadListActivity";//迅雷派远程下载列表Activity类名

    /**
     * Stores the Context that every no-argument overload below reads.
     */
    public static void init(Context context) {
        AndroidConfig.mContext = context;
    }

    private static Context mContext = null;

    /**
     * The context argument is ignored; the result is always an empty string.
     */
    public static String getPartnerId(Context context) {
        return "";
    }

    public static String getPartnerId() {
        return getPartnerId(mContext);
    }

    public static String getProductId(Context context) {
        return "";
    }

    public static String getProductId() {
        return getProductId(mContext);
    }

    /**
     * 获取迅雷派主包启动Activity Intent
     */
    public static Intent getXZBIntent() {
        Intent intent = new Intent();
        // The package and class are set directly, so the Intent is explicit and is built whether
        // or not that package is installed; isInstalledXZB can be checked first.
        intent.setClassName(XZB_PACKAGE_NAME, XZB_BOOT_ACTIVITY_NAME);
        return intent;
    }

    /**
     * 获取迅雷派远程下载列表Intent
     */
    public static Intent getXZBRemoteDownloadListIntent() {
        Intent intent = new Intent();
        intent.setClassName(XZB_PACKAGE_NAME, XZB_REMOTE_DOWNLOAD_LIST_ACTIVITY_NAME);
        return intent;
    }

    /**
     * 检测是否安装迅雷派主包.
     * 
     * @return true:已经安装;false:没有安装.
     */
    public static boolean isInstalledXZB() {
        return isInstalledApk(XZB_PACKAGE_NAME, 0);
    }

    /**
     * 检测包是否存在
     * 
     * @param packageName 包名
     * @param versionCode 版本号为0时不判断版本号
     */
    public static boolean isInstalledApk(String packageName, int versionCode) {
        boolean isExistPackage = false;
        if (mContext == null) {
            return false;
        }
        try {
            // A missing package makes getPackageInfo throw, which is caught below and leaves the
            // result false.
            PackageInfo info = mContext.getPackageManager().getPackageInfo(packageName, 0);
            // With versionCode 0 any installed version counts; with 5, only an installed
            // versionCode of exactly 5 returns true.
            if (info != null && (info.versionCode == versionCode || versionCode == 0)) {
                isExistPackage = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExistPackage;
    }

    public static String getVersionName(Context mContext) {
        // Stays null if the lookup fails, including when the context is null and the call throws a
        // NullPointerException that the catch absorbs.
        String version = null;
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            version = pi.versionName;
        } catch (Exception e) {
            Log.e("AndroidConfig", "getVersionName error " + e.getMessage());
        }
        return version;
    }

    public static String getVersionName() {
        return getVersionName(mContext);
    };

    public static int getVersionCode() {
        // Falls back to 1 on any failure, so it returns 1 even when init was never called.
        int version_code = 1;
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            version_code = pi.versionCode;
        } catch (Exception e) {
            Log.e("AndroidConfig", "getVersion error " + e.getMessage());
        }
        return version_code;
    };
}
