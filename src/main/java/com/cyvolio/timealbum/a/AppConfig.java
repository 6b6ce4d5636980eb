/*
 * Holds app-wide compile-time switches, cloud folder names and labels, placeholder feature flags
 * and user-facing status messages, plus one runtime gate for device features. isFeatureEnabled
 * combines a private static switch with the device's own support check. Callers get true only when
 * a device is given, the switch is on and the device reports support. The folder labels are read
 * from string resources when FolderNames is first initialized.
 */
package com.cyvolio.timealbum.a;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevice;

/**
 * time album 所有配置都放在这里
 */
public class AppConfig {

    public static final boolean SHOW_DEBUG_UI = true; //调试时显示调试ui
    public static final boolean SUPPORT_X9 = true;
    public static final boolean SUPPORT_CLOUD = true;

    private static boolean deviceFeatureEnabled = false;
    public static boolean isEnabled = true;

    /**
     * 某功能是否可以显示 此方法作为功能开启的总入口
     */
    public static boolean isFeatureEnabled(XLDevice dev) {
        // Checked first so that isFeatureSupported is never called on a null device. The static
        // switch is tested before the device is asked, so a disabled switch returns without
        // touching the device.
        if (dev == null) {
            return false;
        }
        if (!deviceFeatureEnabled) {
            return false;
        }

        if (!dev.isFeatureSupported()) {
            return false;
        }
        return true;
    }

    public static interface FolderNames {

        /** 私密空间在云端的目录名称 */
        public static final String PRIVATE_FOLDER_NAME = ".private";
        /** 分享在云端的目录名称 */
        public static final String SHARED_FOLDER_NAME = "shared_x9";

        /**
         * Unlike the two folder names, these labels are not compile-time constants. They are
         * resolved through the application instance when FolderNames is first initialized, so that
         * instance must already exist by then.
         */
        public static final String PRIVATE_FOLDER_LABEL = TimeAlbumApplication.getInstance()
                .getString(R.string.folder_private_map_name);
        public static final String SHARED_FOLDER_LABEL = TimeAlbumApplication.getInstance()
                .getString(R.string.folder_shared_x9_map_name);

    }

    public static class ReservedConfig {
    }

    public static interface FeatureFlags {
        public static final boolean FEATURE_01 = false;
        public static final boolean FEATURE_02 = false;
        public static final boolean FEATURE_03 = false;
        public static final boolean FEATURE_04 = false;
        public static final boolean FEATURE_05 = false;
        public static final boolean FEATURE_06 = false;
        public static final boolean FEATURE_07 = false;
        public static final boolean FEATURE_08 = false;
        public static final boolean FEATURE_09 = false;
        public static final boolean FEATURE_10 = false;
        public static final boolean FEATURE_11 = false;
        public static final boolean FEATURE_12 = false;
        public static final boolean FEATURE_13 = false;
    }

    public static interface MessageStrings {
        public static final String MESSAGE_1 = "设备离线，未能发起请求";
        public static final String MESSAGE_2 = "网络请求失败";
        public static final String MESSAGE_3 = "网络请求错误";
        public static final String MESSAGE_4 = "设置成功";
        public static final String MESSAGE_5 = "设置失败";
    }
}
