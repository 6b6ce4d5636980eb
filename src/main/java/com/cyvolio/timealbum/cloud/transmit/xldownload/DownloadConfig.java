/*
 * Holds the settings the download manager shares: query-parameter names, origin tags, request
 * flags and the local download folder. It also has static helpers that read the logged-in user's
 * id and pull the user id or device id out of a download URL.
 */
package com.cyvolio.timealbum.cloud.transmit.xldownload;

import android.net.Uri;
import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.account.XZBUserInfo;

/**
 *  下载SDK配置类，用于存放下载SDK的默认配置参数和方法
 */

public class DownloadConfig {
    private static final String TAG = DownloadConfig.class.getSimpleName();
    public static final int DEFAULT_ALLOWED_NETWORKS = 8;
    public static final int DEFAULT_FLAG = 1;
    public static final String USER_ID_PARAM = "userid";
    public static final String DEV_ID_PARAM = "x-xl-devid";
    public static final String ORIGIN_XIAZAIBAO = "origin_xiazaibao";
    public static final String ORIGIN_INTERNET = "origin_internet";
    /**
     * Set once when the class loads, by joining the strings with no separator, so the folder sits
     * inside appDataPath only if that path ends with one.
     */
    public static String DOWNLOAD_DIR = TimeAlbumApplication.appDataPath+"downloadfiles";


    /**
     * Returns null when the user is logged out or when reading the user info throws, so callers
     * must handle null.
     */
    public static String getLoginUserId() {
        String userId = null;
        try {
            XZBUserInfo userInfo = LoginHelper.getInstance().getUserInfo();
            if (!userInfo.isLoggedOut()) {
                userId = userInfo.getUserId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userId;
    }

    /**
     * 通过url获取其中的userid-用户id参数
     */
    public static String getUserIdFromUrl(String url) {
        String userId = "";
        if (TextUtils.isEmpty(url)) {
            // Empty or null input gives an empty string without parsing.
            return userId;
        }

        try {
            Uri uri = Uri.parse(url);
            // getQueryParameter yields null when the parameter is absent, so the result can be
            // null even though the default is an empty string.
            userId = uri.getQueryParameter(USER_ID_PARAM);
        } catch (Exception e) {
            XLLog.f(TAG, e.getMessage());
        }

        return userId;
    }

    /**
     * 通过url获取其中的x-xl-devid设备id参数
     */
    public static String getDevIdFromUrl(String url) {
        String devId = "";
        if (TextUtils.isEmpty(url)) {
            return devId;
        }

        try {
            Uri uri = Uri.parse(url);
            // Same rule as the user id lookup: null when x-xl-devid is missing, empty only for
            // empty input or a parse error.
            devId = uri.getQueryParameter(DEV_ID_PARAM);
        } catch (Exception e) {
            XLLog.f(TAG, e.getMessage());
        }

        return devId;
    }
}
