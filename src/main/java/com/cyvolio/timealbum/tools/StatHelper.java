/*
 * Reports analytics events through the XLStat library. register must run first: it builds a
 * StatConfig from the app version, a peer id derived from the device's IMEI and Wi-Fi MAC, and the
 * manifest channel, and stores the returned session in the static statSession. Each onEvent
 * overload logs its event but forwards it to XLStat only while that session is non-null, so events
 * sent before registration or after a failed init are dropped. The remaining static methods each
 * wrap one onEvent call with a fixed event name, and some URL-encode their argument first.
 */
package com.cyvolio.timealbum.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.cyvolio.XLStat.XLStat;
import com.cyvolio.XLStat.config.StatConfig;
import com.cyvolio.library.utils.AppVersionUtils;
import com.cyvolio.library.utils.XLLog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StatHelper {

    private static String TAG = StatHelper.class.getSimpleName();
    /**
     * Session returned by XLStat.init and set by register. It stays null until register succeeds,
     * and each onEvent overload checks it before reporting.
     */
    static  Object        statSession;

    /**
     * Joins the IMEI text and the MAC text and passes the result to FileUtil.getMd5String. The
     * fallbacks differ: a missing telephony service leaves the IMEI as an empty string, but a null
     * or refused device id becomes "IMEI". Likewise the MAC is empty without Wi-Fi connection info
     * and "MAC" when the address itself is null.
     */
    private static String getPeerId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        String strImei = "";
        if (telephonyManager != null) {
            try {
                strImei = telephonyManager.getDeviceId();
            } catch (SecurityException e) {
                strImei = null;
            }
        }

        if (strImei == null) {
            strImei = "IMEI";
        }

        XLLog.info(TAG, "strImei=" + strImei);

        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);

        String strMAC = "";
        if (wifiManager != null && wifiManager.getConnectionInfo() != null) {
            strMAC = wifiManager.getConnectionInfo().getMacAddress();
        }

        if (strMAC == null) {
            strMAC = "MAC";
        }

        XLLog.info(TAG, "strMAC=" + strMAC);

        // Example: when both fallbacks apply, the input is the text "IMEIMAC", so every such
        // device gets the same peer id.
        String peerId = FileUtil.getMd5String(strImei + strMAC);

        XLLog.info(TAG, "peerId=" + peerId);
        return peerId;
    }

    /**
     * Reads the channel entry from the application's manifest meta-data. Any exception, including
     * a missing meta-data bundle, keeps the "unKnow" default, but a bundle that lacks the key
     * makes getString return null, and that null is returned.
     */
    static String getChannel(Context context) {
        String channel = "unKnow";
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            channel = applicationInfo.metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
        }
        return channel;
    }

    /** 注册统计 */
    public static void register(Context context) {
        // Fills a StatConfig with the fixed app id and key, the version text, peer id, channel and
        // config file path, then stores the XLStat.init result as the shared session.
        StatConfig registerInfo = new StatConfig();

        registerInfo.appId = "YOUR_STAT_APP_ID";
        registerInfo.appKey = "eGqqjGtfA5InbWQmnQ1mbdEcd3ywMSsIBV==";

        String strVer = AppVersionUtils.getVersionName()
                + "."
                + AppVersionUtils.getVersionCode();
        registerInfo.appVersion = strVer;

        String strPeerId = getPeerId(context);

        registerInfo.peerId = strPeerId;

        String channel = getChannel(context);
        XLLog.info(TAG, "channel=" + channel);
        registerInfo.channel = channel;

        registerInfo.configPath = "stat/stat_config.xml";

        statSession = XLStat.init(context, registerInfo);

        // A null session is only logged; every later event is still logged but never reported.
        if (statSession == null) {
            XLLog.info(TAG, "注册失败");
        }
        else
        {
            XLLog.info(TAG, "注册成功");
        }

    }

    /**
     * This overload sends the event name alone.
     */
    public static void onEvent(String event) {
        XLLog.info(TAG, "onEvent:" + event);
        if (statSession != null) {
            XLStat.reportEvent(statSession, event);
        }
    }

    /**
     * attr becomes the first attribute, and the second attribute is sent as an empty string.
     */
    public static void onEvent(String event, String attr) {
        XLLog.info(TAG, "onEvent:" + event + " attr:" + attr);
        if (statSession != null) {
            XLStat.reportEvent(statSession, event, attr, "");
        }
    }

    public static void onEvent(String event, String attr1, String attr2) {
        XLLog.info(TAG, "onEvent:" + event + " attr1:" + attr1 + " attr2:" + attr2);
        if (statSession != null) {
            XLStat.reportEvent(statSession, event, attr1, attr2);
        }
    }

    /**
     * Each extData entry becomes a "key=value" string, for example source mapped to a gives
     * "source=a", in the map's iteration order. extData is read only when a session exists, and
     * must then be non-null.
     */
    public static void onEvent(String event, String attr1, String attr2,
                               Map<String, String> extData) {
        XLLog.info(TAG, "onEvent:" + event + " attr1:" + attr1 + " attr2:" + attr2);
        if (statSession != null) {
            ArrayList<String> extDataList = new ArrayList<String>();
            for (Map.Entry<String, String> item : extData.entrySet()) {
                extDataList.add(item.getKey() + "=" + item.getValue());
                XLLog.info(TAG, "onEvent:" + event + " extraData:" + item.getKey() + "=" + item.getValue());
            }
            XLStat.reportEvent(statSession, event, attr1, attr2, 0, 0, 0, 0, extDataList);
        }
    }

    // ----------------------- 事件定义----------------------------
    /** 检测主页tab点击 */
    public static void onMainPageClick(String ouid) {
        // The wrappers from here on map one UI action each to a fixed event name and pass ouid or
        // other context as the first attribute.
        onEvent("main_page_click", ouid);
    }

    /** 检测设备列表tab点击 */
    public static void onDeviceListPageClick(String ouid) {
        onEvent("device_list_page_click", ouid);
    }

    /** 设备状态改变 上线/下线 */
    public static void onDeviceStatusChange(String ouid) {
        onEvent("device_status_change", ouid);
    }

    /** 设备列表展示 */
    public static void onDeviceListView(String ouid) {
        onEvent("device_list_view", ouid);
    }

    /** 检测 个人中心tab点击 */
    public static void onUserPageClick(String ouid) {
        onEvent("user_page_click", ouid);
    }

    /** 设备重命名 */
    public static void onDeviceRename(String ouid) {
        onEvent("device_rename", ouid);
    }

    /** 设备删除 */
    public static void onDeviceDelete(String ouid) {
        onEvent("device_delete", ouid);
    }

    /** 设备重启 */
    public static void onXzbRestart(String ouid) {
        // ouid is URL-encoded with the platform default charset before reporting, so "a b" becomes
        // "a+b"; most wrappers here pass their argument unchanged.
        onEvent("xzb_restart", URLEncoder.encode(ouid));
    }

    /** 设备重置 */
    public static void onXzbReset(String ouid) {
        onEvent("xzb_reset", URLEncoder.encode(ouid));
    }

    /** 上报用户id */
    public static void onUserIdEvent(String user_id) {
        onEvent("xl_userid", user_id);
    }

    /** 离线下载空列表 */
    public static void onLixianEmptyList() {
        onEvent("lixian_empty_list");
    }

    /** 一键下载 */
    public static void onLixianRollup() {
        onEvent("lixian_rollup");
    }

    /** 照片备份页点击 */
    public static void onPhotoBackupClick(String ouid) {
        onEvent("photo_backup_click", ouid);
    }

    /** 私密空间导入 */
    public static void onPhotoPrivateBackupClick(String ouid) {
        onEvent("photo_private_backup_click", ouid);
    }

    /** 照片备份选择页面备份 */
    public static void onPhotoSelectBackup() {
        onEvent("photo_select_backup");
    }

    /** 照片备份选择页面备份到磁盘 */
    public static void onPhotoSelectBackupDisk() {
        onEvent("photo_select_backup_disk");
    }

    /** 记住本次选择 */
    public static void onPhotoSaveCurrentSetting() {
        onEvent("photo_save_current_setting");
    }

    /** 照片备份页点击返回照片弹框 */
    public static void onPhotoExitSaveHint(String ouid) {
        onEvent("photo_exit_save_hint", ouid);
    }

    /** 缓存统计 */
    public static void onBufferStatistic(String ouid, int size) {
        // size becomes the second attribute as decimal text, so 1024 is sent as "1024".
        onEvent("buffer_statistic", ouid, String.valueOf(size));
    }

    /** 消耗缓存照片 */
    public static void onBufferConsumePhoto() {
        onEvent("buffer_consume_photo");
    }

    /** 消耗缓存视频 */
    public static void onBufferConsumeVideo() {
        onEvent("buffer_consume_video");
    }

    /** 消耗缓存其他 */
    public static void onBufferConsumeOtherFile() {
        onEvent("buffer_consume_other_file");
    }

    /** 管理员取消设备权限 */
    public static void onAdminRemovePrivilege(String ouid) {
        onEvent("admin_remove_privilege", ouid);
    }

    /** 管理员将其他人移除 */
    public static void onAdminRemoveOtherUser(String ouid) {
        onEvent("admin_remove_other_user", ouid);
    }

    /** 设备诊断-开始 */
    public static void onDetectStart() {
        onEvent("detect_start");
    }

    /** 设备检测-检测结果 */
    public static void onDetectResult(String ouid) {
        onEvent("detect_result", ouid);
    }

    /** 设备检测-出现故障 */
    public static void onDetectErrorClick(String ouid) {
        onEvent("detect_error_click", ouid);
    }

    /** 隐私-勾选 */
    public static void onDownloadSettingPrivacy(String ouid) {
        onEvent("download_setting_privacy", ouid);
    }

    /** 下载路径改变 */
    public static void onDownloadSettingPath() {
        onEvent("download_setting_path");
    }

    /** 同时下载任务数 */
    public static void onDownloadSettingTaskNum(int nTaskNum) {
        // The task count is sent as text in the first attribute.
        onEvent("download_setting_tasknum", String.valueOf(nTaskNum));
    }

    /** 速度策略 */
    public static void onDownloadSettingSpeed(String ouid) {
        onEvent("download_setting_speed", ouid);
    }

    /** 进入热点设置 */
    public static void onStationMine(String ouid) {
        onEvent("station_mine", ouid);
    }

    /** 发现无线设备 选择连接状态 */
    public static void onConnectPermit(String ouid) {
        onEvent("connect_permit", ouid);
    }

    /** 我的-帮助反馈页面进入 */
    public static void onHelpPage(String ouid) {
        onEvent("help_page", ouid);
    }

    /** 点击查看硬件信息 */
    public static void onAboutHardware() {
        onEvent("about_hardware");
    }

    /** 我的-关于软件版本 */
    public static void onAboutSoftware() {
        onEvent("about_software");
    }

    public static void onSearchHotword(String hotword) {
        // The hotword is URL-encoded, so spaces and non-ASCII search text are sent escaped.
        onEvent("search_hotword", URLEncoder.encode(hotword));
    }

    /** 搜索-换一组热搜按钮 */
    public static void onSearchChangeHotword() {
        onEvent("search_change_hotword");
    }

    /** 搜索-搜索历史 */
    public static void onSearchHistory(String keyword) {
        onEvent("search_history", URLEncoder.encode(keyword));
    }

    /** 搜索-热门网站搜索 */
    public static void onSearchHotWebsite(String website) {
        onEvent("search_hotwebsite", website);
    }

    /** 搜索我的收藏夹-收藏夹点击 */
    public static void onSearchMyCollection(String url) {
        onEvent("search_mycollection", url);
    }

    /** 搜索我的收藏夹-收藏夹长按 */
    public static void onSearchMyCollectionRemove(String strvalue, String selectMode) {
        // Both strings go out as the two attributes through the three-argument onEvent.
        onEvent("search_mycollection_remove", strvalue, selectMode);
    }

    /** 搜索我的收藏夹-长按添加 */
    public static void onSearchMyCollectionAdd(String strvalue, String selectMode) {
        onEvent("search_mycollection_add", strvalue, selectMode);
    }

    /** 搜索我的收藏夹-网络搜索 */
    public static void onSearchNetworkMyCollection(int id) {
        // The id is sent as decimal text in the first attribute.
        onEvent("search_network_mycollection", String.valueOf(id));
    }

    /** 搜索-关键字+搜索方式 */
    public static void onSearchCount(String tag) {
        onEvent("search_count", tag);
    }

    /** 搜索-在线搜索 */
    public static void onSearchNetwork() {
        onEvent("search_network");
    }

    /** 搜索-搜索本地文件 */
    public static void onSearchDiskFileCount(int count) {
        onEvent("search_disk_file_count", String.valueOf(count));
    }

    /** 下载任务列表-添加新任务 */
    public static void onDownloadManageAdd() {
        onEvent("download_manage_add");
    }

    /** 新建任务-页面进入 */
    public static void onDownloadNewTaskPage(String ouid) {
        onEvent("download_newtask_page", ouid);
    }

    public static void onDownloadTaskManageNew(String type, String url, Map<String, String> extData) {
        // Only url is URL-encoded; type and the extData entries pass through to the four-argument
        // onEvent unchanged.
        onEvent("download_task_manage_new", type, URLEncoder.encode(url), extData);
    }

    public static void onDownloadTaskManageInvalidUrl(String method, String url, int errorMsg) {
        // The error code travels as "errorMsg=<code>" in the extra data, with method and url as
        // plain attributes; code 3 yields "errorMsg=3".
        HashMap<String, String> extMap = new HashMap<String, String>();
        extMap.put("errorMsg", String.valueOf(errorMsg));
        onEvent("download_task_manage_invalidurl", method, url, extMap);
    }

    public static void onDownloadTaskManageSniff(String method) {
        onEvent("download_task_manage_sniff", method);
    }

    public static void onDownloadTaskStart(int nTaskId, String type) {
        onEvent("download_task_start", type);
    }

    public static void onDownloadTaskDelete(int nTaskId, String method) {
        onEvent("download_task_delete", method);
    }

    public static void onDownloadTaskPause(int nTaskId, String method) {
        onEvent("download_task_pause", method);
    }

    public static void onDownloadedDelete(String method) {
        onEvent("downloaded_delete", method);
    }

    /** 文件管理 */
    public static void onFileManageHomepageClick() {
        onEvent("file_manage_homepage_click");
    }

    public static void onFileManageSetOpen(String ouid) {
        onEvent("file_manage_set_open", ouid);
    }

    public static void onFileManageSetPrivate(String ouid) {
        onEvent("file_manage_set_private", ouid);
    }

    public static void onFileManageFailDownloadHint(String ouid) {
        onEvent("file_manage_faildownload_hint", ouid);
    }

    public static void onFileManageTooManyFile() {
        onEvent("file_manage_too_many_file");
    }

    public static void onFileManageDelete(String ouid) {
        // Like the restart and reset events, this one URL-encodes ouid before reporting.
        onEvent("file_manage_delete", URLEncoder.encode(ouid));
    }

    /** 不上报任何事件 */
    public static void onDisabledEvent(String ouid) {
    }

    public static void onShortcutAdd(String source) {
        onEvent("shortcut_add", source);
    }

    public static void onShortcutRemove(String source) {
        onEvent("shortcut_remove", source);
    }

    public static void onShortcutClick() {
        onEvent("shortcut_click");
    }

    public static void onVideoPlay(String source, String player, String suffix) {
        // Video details go only into the extra data as source, filesuffix and player entries; both
        // attributes are sent as empty strings.
        HashMap<String, String> extMap = new HashMap<String, String>();
        extMap.put("source", source);
        extMap.put("filesuffix", suffix);
        extMap.put("player", player);
        onEvent("video_play", "", "", extMap);
    }

    public static void onXzbWelcomePage(String action) {
        onEvent("xzb_welcome_page", action);
    }

    public static void onXzbConnectPage(String action) {
        onEvent("xzb_connect_page", action);
    }

    public static void onScanResult(String action) {
        onEvent("scan_result", action);
    }

    public static void onScanConnectWindow(String action) {
        onEvent("scan_connect_window", action);
    }

    public static void onScanConnectResult(String action) {
        // Uri.encode is used here instead of URLEncoder, so a space becomes "%20" rather than "+".
        onEvent("scan_connect_result", Uri.encode(action));
    }

    public static void onScanRename(String action) {
        onEvent("scan_rename", action);
    }

    public static void onXzbSniffPage(String action) {
        onEvent("xzb_sniff_page", action);
    }

    public static void onXlzPageView(String view_start) {
        onEvent("xlz_page_view", view_start);
    }

    public static void onXzbAndroidAppStart() {
        onEvent("xzb_android_app_start");
    }
}
