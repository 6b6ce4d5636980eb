package com.cyvolio.library.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.cyvolio.timealbum.TimeAlbumApplication;

/**
 * Versions of the system, of this app and of other installed apps.
 */
public final class AppVersionUtils {

    private AppVersionUtils() {
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isSdkAtLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }

    private static PackageInfo getPackageInfo(String packageName) {
        Context context = TimeAlbumApplication.getAppContext();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(
                    packageName == null ? context.getPackageName() : packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** This app's version name, or an empty string when it cannot be read. */
    public static String getVersionName() {
        PackageInfo info = getPackageInfo(null);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** This app's version code, or 0 when it cannot be read. */
    public static int getVersionCode() {
        PackageInfo info = getPackageInfo(null);
        return info == null ? 0 : info.versionCode;
    }

    /** Whether the package is installed; a versionCode of 0 accepts any version. */
    public static boolean isInstalled(String packageName, int versionCode) {
        PackageInfo info = getPackageInfo(packageName);
        return info != null && (versionCode == 0 || info.versionCode == versionCode);
    }

    /** The phone's Android id. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
