/*
 * Builds analytics event objects, each keyed by an id taken from the StatEvent enum. The factories
 * that return IOnEvent only assemble an event and leave it to the caller to fire. Each event holds
 * either an id plus one or two positional values (_StatAttrsOnly) or an id plus named key/value
 * pairs added through chained addData calls (_StatAttrsWithDataMap). The void methods at the end
 * build a click event under xzbapp_android_click and call onEvent themselves, so calling one of
 * them records the event straight away.
 */
package com.cyvolio.timealbum.tools.stat_helper;

import android.text.TextUtils;

import com.cyvolio.timealbum.tools.UrlUtils;
import com.cyvolio.timealbum.ui.mine.MineFeedbackActivity;

import java.net.URLEncoder;
import java.util.Map;

/**
 * 数据统计事件对象集合
 */
public class StatEvents {

	/** An event by its id, with one attribute (as the device manager's "connect_qzb"). */
	public static IOnEvent create(String eventId, String data) {
		// Takes any event id rather than a StatEvent constant, and passes data through as given,
		// without URL encoding.
		return new _StatAttrsOnly(eventId, data);
	}

	public static IOnEvent xzbRestartEvent(String data) {
		return new _StatAttrsOnly(StatEvent.xzb_restart.getEventId(), data);
	}

	public static IOnEvent xzbResetEvent(String data) {
		return new _StatAttrsOnly(StatEvent.xzb_reset.getEventId(), data);
	}

	public static IOnEvent searchHotwordEvent(String data) {
		// Only this factory encodes through UrlUtils; the scan and delete factories below use
		// URLEncoder.encode instead.
		return new _StatAttrsOnly(StatEvent.search_hotword.getEventId(), UrlUtils.urlEncode(data));
	}

	public static IOnEvent videoPlayEvent(String source,String filesuffix,String player) {
		// The chained result of the last addData call is what gets returned as the finished event.
		return new _StatAttrsWithDataMap(StatEvent.video_play.getEventId())
				.addData("source",source)
				.addData("filesuffix",filesuffix)
				.addData("player", player);

	}

	public static IOnEvent feedbackEvent(MineFeedbackActivity.FeedbackInfo data) {
		// Each FeedbackInfo field is sent as its own named value, including the user name and
		// contact details.
		return new _StatAttrsWithDataMap(StatEvent.xzb_feedback.getEventId())
				.addData("time", data.time)
				.addData("userName", data.userName)
				.addData("userId", data.userId)
				.addData("feedbackMsg", data.feedbackMsg)
				.addData("contactQQ", data.contactQQ)
				.addData("contactPhone", data.contactPhone)
				.addData("appVersion", data.appVersion)
				.addData("phoneModel", data.phoneModel)
				.addData("androidVersion", data.androidVersion);
	}

	public static IOnEvent pageViewEvent(String data) {
		return new _StatAttrsOnly(StatEvent.xlz_page_view.getEventId(), data);
	}

	public static IOnEvent scanConnectResultEvent(String ssid) {
		// The SSID is form-encoded before use, so a name such as "Home Net" is sent as "Home+Net".
		return new _StatAttrsOnly(StatEvent.scan_connect_result.getEventId(),
				URLEncoder.encode(ssid));
	}

	public static IOnEvent fileManageDeleteEvent(String filePath) {
		return new _StatAttrsOnly(StatEvent.file_manage_delete.getEventId(),
				URLEncoder.encode(filePath));
	}

	public static IOnEvent downloadTaskManageEvent(String taskType, String taskState,
			Map<String, String> attachMsg) {
		// Task type and task state become the event's two positional values, and every entry of
		// attachMsg is then copied in as a named pair, so attachMsg must not be null.
		_StatAttrsWithDataMap stat = new _StatAttrsWithDataMap(
				StatEvent.download_task_manage_new.getEventId(), taskType, taskState);
		for (Map.Entry<String, String> entry : attachMsg.entrySet()) {
			stat.addData(entry.getKey(), entry.getValue());
		}

		return stat;

	}

	public static IOnEvent downloadTaskInvalidUrlEvent(String taskId, String taskParsePath,
			int taskNum) {
		_StatAttrsWithDataMap stat = new _StatAttrsWithDataMap(
				StatEvent.download_task_manage_invalidurl.getEventId(), taskId, taskParsePath);
		stat.addData("errorMsg", String.valueOf(taskNum));
		return stat;
	}

	public static IOnEvent searchHistoryEvent(String data) {
		return new _StatAttrsOnly(StatEvent.search_history.getEventId(), data);
	}

	public static IOnEvent searchHotwebsiteEvent(String data) {
		return new _StatAttrsOnly(StatEvent.search_hotwebsite.getEventId(), data);
	}

	public static IOnEvent searchMycollectionEvent(String data) {
		return new _StatAttrsOnly(StatEvent.search_mycollection.getEventId(), data);
	}

	public static IOnEvent searchDiskFileCountEvent(int data) {
		// The count is sent as its decimal text, so 12 becomes "12".
		return new _StatAttrsOnly(StatEvent.search_disk_file_count.getEventId(),
				String.valueOf(data));
	}

	public static IOnEvent searchNetworkMycollectionEvent(int data) {
		return new _StatAttrsOnly(StatEvent.search_network_mycollection.getEventId(),
				String.valueOf(data));
	}

	public static IOnEvent downloadTaskStartEvent(int taskNum, String taskId) {
		return new _StatAttrsOnly(StatEvent.download_task_start.getEventId(), taskId);
	}

	public static IOnEvent downloadTaskDeleteEvent(int taskNum, String taskId) {
		return new _StatAttrsOnly(StatEvent.download_task_delete.getEventId(), taskId);
	}

	public static IOnEvent downloadTaskPauseEvent(int taskNum, String taskId) {
		return new _StatAttrsOnly(StatEvent.download_task_pause.getEventId(), taskId);
	}

	public static IOnEvent searchMycollectionAddEvent(String title, String url) {
		// Title and url are stored as two positional values in that order; the remove event below
		// uses the same layout.
		return new _StatAttrsOnly(StatEvent.search_mycollection_add.getEventId(), title, url);
	}

	public static IOnEvent searchMycollectionRemoveEvent(String title, String url) {
		return new _StatAttrsOnly(StatEvent.search_mycollection_remove.getEventId(), title, url);
	}

	public static IOnEvent downloadSettingTaskNumEvent(int data) {
		return new _StatAttrsOnly(StatEvent.download_setting_tasknum.getEventId(),
				String.valueOf(data));
	}

	public static IOnEvent kuainiaoPageQueryEvent(String data, int errorcode) {
		// The query data is the positional value, and the numeric error code is added as text
		// under "errorcode", so -1 becomes "-1".
		_StatAttrsWithDataMap stat = new _StatAttrsWithDataMap(
				StatEvent.kuainiao_page_query.getEventId(), data);
		stat.addData("errorcode", String.valueOf(errorcode));
		return stat;
	}

	public static IOnEvent kuainiaoPageActionEvent(String data, int errorcode) {
		_StatAttrsWithDataMap stat = new _StatAttrsWithDataMap(
				StatEvent.kuainiao_page_action.getEventId(), data);
		stat.addData("errorcode", String.valueOf(errorcode));
		return stat;
	}

	/***
	 * 除特殊情况外，点击事件统一采用这个
	 * */
	public static IOnEvent xzbappAndroidClickEvent(String page, String data) {
		_StatAttrsWithDataMap stat = new _StatAttrsWithDataMap(
				StatEvent.xzbapp_android_click.getEventId());
		// The page name goes under "clickname" and the second argument under "source".
		stat.addData("clickname", page).addData("source", data);
		return stat;
	}

	/***
	 * 升级固件
	 * */
	public static void firmwareUpdateEvent(String srcFirmwareVer, String desFirmwareVer) {
		// Unlike the factories above, this builds a click event with a fixed click name plus both
		// firmware versions and calls onEvent at once, returning nothing.
		_StatAttrsWithDataMap stat = new _StatAttrsWithDataMap(
				StatEvent.xzbapp_android_click.getEventId());
		stat.addData("clickname", "FirmwareUpdate").addData("srcFirmwareVer", srcFirmwareVer)
				.addData("desFirmwareVer", desFirmwareVer);
		stat.onEvent();
	}

	/***
	 * 固件升级成功
	 * */
	public static void firmwareUpdateSuccessEvent(String srcFirmwareVer, String desFirmwareVer) {
		_StatAttrsWithDataMap stat = new _StatAttrsWithDataMap(
				StatEvent.xzbapp_android_click.getEventId());
		stat.addData("clickname", "FirmwareUpdateSuccess")
				.addData("srcFirmwareVer", srcFirmwareVer).addData("desFirmwareVer", desFirmwareVer);
		stat.onEvent();
	}

	/***
	 * 固件升级失败
	 * */
	public static void firmwareUpdateFailEvent(boolean isTimeOut, String srcFirmwareVer,
			String desFirmwareVer) {
		_StatAttrsWithDataMap stat = new _StatAttrsWithDataMap(
				StatEvent.xzbapp_android_click.getEventId());
		// The timeout flag only changes the click name; both version attributes are added the same
		// way in either case.
		if (isTimeOut) {
			stat.addData("clickname", "FirmwareUpdateFailForOutTime");
		} else {
			stat.addData("clickname", "FirmwareUpdateFail");
		}
		stat.addData("srcFirmwareVer", srcFirmwareVer).addData("desFirmwareVer", desFirmwareVer);
		stat.onEvent();
	}

	/*** 其他点击事件,拥有不同的额外的key、value 
	 * @param page 统计点击事件的点击名
	 * @param sourceAttributeMap 可选，统计点击事件的其他参数，比如来源KEY为source，Value为来源Act
	 * 
	 * */
	public static void clickEvent(String page, Map<String, String> sourceAttributeMap) {
		// A null or empty page name records nothing. The attribute map is optional, and each of
		// its entries is added after clickname.
		if (!TextUtils.isEmpty(page)) {
			_StatAttrsWithDataMap stat = new _StatAttrsWithDataMap(
					StatEvent.xzbapp_android_click.getEventId());
			stat.addData("clickname", page);
			if (sourceAttributeMap != null) {
				for (Map.Entry<String, String> entry : sourceAttributeMap.entrySet()) {
					stat.addData(entry.getKey(), entry.getValue());
				}
			}
			stat.onEvent();
		}
	}
}
