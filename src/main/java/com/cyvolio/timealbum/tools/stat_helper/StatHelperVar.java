/*
 * Builds statistics events for app actions. Each method picks an event id from EventIdConfig and
 * fills one of two holders: a _StatAttrsOnly with positional string values, or a
 * _StatAttrsWithDataMap with named key-value pairs. Most methods return the built IOnEvent without
 * sending it. The firmware-update methods and statCommon call onEvent themselves and return
 * nothing. Five methods share the xzbapp_android_click event id and tell actions apart only by the
 * value under the clickname key.
 */
package com.cyvolio.timealbum.tools.stat_helper;

import android.text.TextUtils;

import com.cyvolio.timealbum.tools.UrlUtil;
import com.cyvolio.timealbum.ui.mine.MineFeedbackActivity;

import java.net.URLEncoder;
import java.util.Map;

/**
 * 该类用于存放一些具体的事件，方便管理
 */
public class StatHelperVar {

    /**
     * Records the bssid as the event's only value; Mine_XzbReset below builds the same shape under
     * its own event id.
     */
    public static IOnEvent Mine_XzbRestart(String device_bssid) {
        return new _StatAttrsOnly(EventIdConfig.xzb_restart.getEventId(), device_bssid);
    }

    public static IOnEvent Mine_XzbReset(String device_bssid) {
        return new _StatAttrsOnly(EventIdConfig.xzb_reset.getEventId(), device_bssid);
    }

    /**
     * 搜索热词
     */
    public static IOnEvent Search_Hotword(String hotKeyword) {
        // The keyword is recorded as UrlUtil.utf8Encode returns it, not as typed; the history,
        // hot-site and favourite search events below store their keyword unencoded.
        return new _StatAttrsOnly(EventIdConfig.search_hotword.getEventId(), UrlUtil.utf8Encode(hotKeyword));
    }

    /**
     * 视频播放
     *
     * @param source     source
     * @param fileSuffix filesuffix
     * @param player     player
     */
    public static IOnEvent Video_Play(String source, String fileSuffix, String player) {
        // Three named values are chained onto one map-backed event; the key is lowercase
        // filesuffix while the parameter is fileSuffix, so readers of the data must use the
        // lowercase key.
        return new _StatAttrsWithDataMap(EventIdConfig.video_play.getEventId()).addData("source", source).addData("filesuffix", fileSuffix)
                .addData("player", player);
    }


    public static IOnEvent feedBackStat(MineFeedbackActivity.FeedbackInfo feedbackInfo) {
        // Copies nine FeedbackInfo fields under keys named like the fields; feedbackInfo must not
        // be null, since its fields are read directly.
        return new _StatAttrsWithDataMap(EventIdConfig.xzb_feedback.getEventId()).addData("time", feedbackInfo.time)
                .addData("userName", feedbackInfo.userName).addData("userId", feedbackInfo.userId)
                .addData("feedbackMsg", feedbackInfo.feedbackMsg).addData("contactQQ", feedbackInfo.contactQQ)
                .addData("contactPhone", feedbackInfo.contactPhone).addData("appVersion", feedbackInfo.appVersion)
                .addData("phoneModel", feedbackInfo.phoneModel).addData("androidVersion", feedbackInfo.androidVersion);
    }

    public static IOnEvent statActivityShow(String activityName) {
        // Page-view event whose single value is the activity name the caller passes.
        return new _StatAttrsOnly(EventIdConfig.xlz_page_view.getEventId(), activityName);
    }

    public static IOnEvent statQrcodeScannerBindResult(String bindResult) {
        // One-argument URLEncoder.encode uses the platform default charset and form encoding, so a
        // space in the bind result is stored as a plus sign.
        return new _StatAttrsOnly(EventIdConfig.scan_connect_result.getEventId(), URLEncoder.encode(bindResult));
    }

    public static IOnEvent statFileManagerDeleteFile(String fileName) {
        // The file name is form-encoded the same way as the bind result above before it is stored.
        return new _StatAttrsOnly(EventIdConfig.file_manage_delete.getEventId(), URLEncoder.encode(fileName));
    }

    public static IOnEvent statTaskManagerCreateTask(String taskGuid, String taskName, Map<String, String> attrs) {

        // The guid and name go in as positional values, then each attrs entry is added under its
        // own key; attrs is iterated with no null check, so callers must pass at least an empty
        // map.
        _StatAttrsWithDataMap statAttrs = new _StatAttrsWithDataMap(EventIdConfig.download_task_manage_new.getEventId(),
                taskGuid, taskName);

        for (Map.Entry<String, String> entry : attrs.entrySet()) {
            statAttrs.addData(entry.getKey(), entry.getValue());
        }

        return statAttrs;
    }

    public static IOnEvent statTaskManagerInValidDownloadUrl(String url, String fileName, int error) {
        _StatAttrsWithDataMap statAttrs = new _StatAttrsWithDataMap(EventIdConfig.download_task_manage_invalidurl.getEventId(),
                url, fileName);

        // The numeric error is stored as decimal text under errorMsg, so an error of -3 becomes
        // the string "-3".
        statAttrs.addData("errorMsg", String.valueOf(error));

        return statAttrs;
    }

    /**
     * The history, hot-site and favourite click events each record the keyword unchanged under
     * their own event id.
     */
    public static IOnEvent statSearchHistoryClick(String historyKeyword) {
        return new _StatAttrsOnly(EventIdConfig.search_history.getEventId(), historyKeyword);
    }

    public static IOnEvent statSearchHotSiteClick(String hotSiteKeyword) {
        return new _StatAttrsOnly(EventIdConfig.search_hotwebsite.getEventId(), hotSiteKeyword);
    }

    public static IOnEvent statSearchFavoriteClick(String favoriteKeyword) {
        return new _StatAttrsOnly(EventIdConfig.search_mycollection.getEventId(), favoriteKeyword);
    }

    /**
     * The count is stored as its decimal string, so 12 becomes "12"; statSearchFavoriteUrlCount
     * below does the same under its own event id.
     */
    public static IOnEvent statSearchLocalFileCount(int count) {
        return new _StatAttrsOnly(EventIdConfig.search_disk_file_count.getEventId(), String.valueOf(count));
    }

    public static IOnEvent statSearchFavoriteUrlCount(int count) {
        return new _StatAttrsOnly(EventIdConfig.search_network_mycollection.getEventId(), String.valueOf(count));
    }

    /**
     * The event records taskUrl as its single value; the delete and pause events below follow the
     * same shape.
     */
    public static IOnEvent statTaskManagerStartTask(int taskType, String taskUrl) {
        return new _StatAttrsOnly(EventIdConfig.download_task_start.getEventId(), taskUrl);
    }

    public static IOnEvent statTaskManagerDeleteTask(int taskType, String taskUrl) {
        return new _StatAttrsOnly(EventIdConfig.download_task_delete.getEventId(), taskUrl);
    }

    public static IOnEvent statTaskManagerPauseTask(int taskType, String taskUrl) {
        return new _StatAttrsOnly(EventIdConfig.download_task_pause.getEventId(), taskUrl);
    }

    /**
     * Two positional values, collect type first and keyword second; the remove event below uses
     * the same order, so both can be read alike.
     */
    public static IOnEvent statSearchAddToFavorite(String collectType, String favoriteKeyword) {
        return new _StatAttrsOnly(EventIdConfig.search_mycollection_add.getEventId(), collectType, favoriteKeyword);
    }

    public static IOnEvent statSearchRemoveFromFavorite(String collectType, String favoriteKeyword) {
        return new _StatAttrsOnly(EventIdConfig.search_mycollection_remove.getEventId(), collectType, favoriteKeyword);
    }

    /**
     * The task count limit is stored as decimal text, so a limit of 3 becomes "3".
     */
    public static IOnEvent statDownloadSettingTaskCountLimitSet(int taskCount) {
        return new _StatAttrsOnly(EventIdConfig.download_setting_tasknum.getEventId(), String.valueOf(taskCount));
    }

    public static IOnEvent statKuainiaoPageQuery(String queryAction, int errorCode) {
        // The query action is positional, and the error code is added as decimal text under
        // errorcode; the page action method below repeats this with its action name.
        _StatAttrsWithDataMap statAttrs = new _StatAttrsWithDataMap(EventIdConfig.kuainiao_page_query.getEventId(),
                queryAction);

        statAttrs.addData("errorcode", String.valueOf(errorCode));
        return statAttrs;
    }

    public static IOnEvent statKuainiaoPageAction(String actionName, int errorCode) {
        _StatAttrsWithDataMap statAttrs = new _StatAttrsWithDataMap(EventIdConfig.kuainiao_page_action.getEventId(),
                actionName);

        statAttrs.addData("errorcode", String.valueOf(errorCode));
        return statAttrs;
    }

    public static IOnEvent statClickAction(String clickName, String netWorkType) {
        // Generic click event where the network type is stored under the source key, next to
        // clickname.
        _StatAttrsWithDataMap statAttrs = new _StatAttrsWithDataMap(EventIdConfig.xzbapp_android_click.getEventId());

        statAttrs.addData("clickname", clickName);
        statAttrs.addData("source", netWorkType);
        return statAttrs;
    }

    public static void statFirmwareUpdate(String strSrcfirmwareVersion, String strDesfirmwareVersion) {
        // Built and sent at once through onEvent, so nothing is returned; it holds clickname
        // FirmwareUpdate plus the source and target firmware versions.
        _StatAttrsWithDataMap statAttrs = new _StatAttrsWithDataMap(EventIdConfig.xzbapp_android_click.getEventId());

        statAttrs.addData("clickname", "FirmwareUpdate");
        statAttrs.addData("srcFirmwareVer", strSrcfirmwareVersion);
        statAttrs.addData("desFirmwareVer", strDesfirmwareVersion);
        statAttrs.onEvent();
    }

    public static void statFirmwareUpdateSuccess(String strSrcfirmwareVersion, String strDesfirmwareVersion) {
        // Uses the same three keys as statFirmwareUpdate and differs only by the
        // FirmwareUpdateSuccess clickname.
        _StatAttrsWithDataMap statAttrs = new _StatAttrsWithDataMap(EventIdConfig.xzbapp_android_click.getEventId());

        statAttrs.addData("clickname", "FirmwareUpdateSuccess");
        statAttrs.addData("srcFirmwareVer", strSrcfirmwareVersion);
        statAttrs.addData("desFirmwareVer", strDesfirmwareVersion);
        statAttrs.onEvent();
    }

    public static void statFirmwareUpdateFail(boolean isTimeOut, String strSrcfirmwareVersion, String strDesfirmwareVersion) {
        _StatAttrsWithDataMap statAttrs = new _StatAttrsWithDataMap(EventIdConfig.xzbapp_android_click.getEventId());

        // isTimeOut picks the clickname: true records FirmwareUpdateFailForOutTime and false
        // records FirmwareUpdateFail; the version keys are the same either way.
        if (isTimeOut) {
            statAttrs.addData("clickname", "FirmwareUpdateFailForOutTime");
        } else {
            statAttrs.addData("clickname", "FirmwareUpdateFail");
        }
        statAttrs.addData("srcFirmwareVer", strSrcfirmwareVersion);
        statAttrs.addData("desFirmwareVer", strDesfirmwareVersion);
        statAttrs.onEvent();
    }

    public static void statCommon(String actionName, Map<String, String> attrs) {
        // TextUtils.isEmpty is true for both null and "", so either value sends nothing.
        if (!TextUtils.isEmpty(actionName)) {

            _StatAttrsWithDataMap statAttrs = new _StatAttrsWithDataMap(EventIdConfig.xzbapp_android_click.getEventId());
            // clickname is added before the attrs entries, so an entry keyed clickname comes after
            // it, and which value is kept depends on how addData treats a repeated key.
            statAttrs.addData("clickname", actionName);
            // A null attrs map is allowed here and yields an event with clickname alone.
            if (attrs != null) {
                for (Map.Entry<String, String> entry : attrs.entrySet()) {
                    statAttrs.addData(entry.getKey(), entry.getValue());
                }
            }
            statAttrs.onEvent();
        }

    }

}
