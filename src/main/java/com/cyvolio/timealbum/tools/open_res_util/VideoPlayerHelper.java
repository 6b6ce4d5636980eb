/*
 * Keeps the user's choice of video player in AppPreferences and starts playback either in an
 * external app or in the in-app player. playVideo is the entry point. Without a saved default it
 * opens ChooseVideoPlayerDialog2, which calls back into saveDefaultPlayer or clearDefaultPlayer,
 * saveLatestCheckedPlayerName and launchPlayer. With a default, it checks that the saved package
 * still handles the video before launching. Three preference keys hold the default package, the
 * default class name and a chosen-before flag; they are written and removed together. The other
 * methods inspect or open ACTION_VIEW handlers and the app details settings screen.
 */
package com.cyvolio.timealbum.tools.open_res_util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvolio.library.vod.VodUtil;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoPlayerHelper {

    /**
     * Only the keys are used; the Boolean values are never read.
     */
    private static Map<String, Boolean> excludedLabels = new HashMap<String, Boolean>();
    static {
        excludedLabels.put("", true);
        excludedLabels.put("迅雷", true);
        excludedLabels.put("应用宝", true);
        excludedLabels.put("ES下载器", true);
        excludedLabels.put("下载管理", true);
        excludedLabels.put("豌豆荚", true);
    }

    /**
     * Matches the whole label exactly, case included; null matches no key.
     */
    public static boolean isExcludedLabel(String label) {
        return excludedLabels.containsKey(label);
    }

    /**
     * 默认播放器包名
     */
    static String getDefaultPlayerPackage() {
        // A missing key reads as an empty string, which playVideo treats as having no external
        // default.
        return AppPreferences.getInstance().getString("DEFAULT_VIDEO_PLAYER_PACKAGE_NAME", "");
    }

    /**
     * 默认播放器的类名
     */
    public static String getDefaultPlayerName() {
        return AppPreferences.getInstance().getString("DEFAULT_VIDEO_PLAYER_NAME", "");
    }

    /**
     * 最后一次被选中的播放器名字
     */
    static String getLatestCheckedPlayerName() {
        return AppPreferences.getInstance().getString("LATEST_CHECKED_VIDEO_PLAYER_NAME", "");
    }

    /**
     * 最后一次被选中的播放器名字
     */
    static void saveLatestCheckedPlayerName(String latestCheckedName) {
        AppPreferences.getInstance().putString("LATEST_CHECKED_VIDEO_PLAYER_NAME", latestCheckedName);
    }

    /**
     * True only after saveDefaultPlayer and until clearDefaultPlayer removes the flag.
     */
    static boolean hasChosenDefault() {
        return AppPreferences.getInstance().getBoolean("CHOSEN_DEFAULT_BEFORE", false);
    }

    /**
     * 保存默认播放器
     */
    public static void saveDefaultPlayer(String packageName, String className) {
        // Saving the built-in player stores an empty package name with the class "xlVedioPlayer".
        AppPreferences.getInstance().putString("DEFAULT_VIDEO_PLAYER_PACKAGE_NAME", packageName);
        AppPreferences.getInstance().putString("DEFAULT_VIDEO_PLAYER_NAME", className);
        // 选择过默认
        AppPreferences.getInstance().setBoolean("CHOSEN_DEFAULT_BEFORE", true);
    }

    /**
     * 代码清除默认播放器
     */
    public static void clearDefaultPlayer() {
        // Removing all three keys returns every getter to its fallback, so playVideo shows the
        // chooser again.
        AppPreferences.getInstance().remove("DEFAULT_VIDEO_PLAYER_PACKAGE_NAME");
        AppPreferences.getInstance().remove("DEFAULT_VIDEO_PLAYER_NAME");
        AppPreferences.getInstance().remove("CHOSEN_DEFAULT_BEFORE");
    }

    /**
     * 播放视频
     */
    static void playVideo(Context context, String videoPath, String statSource) {
        // Example: after choosing the built-in player with "always", the flag is true and the
        // package is empty, so the last branch plays the video in-app. A saved external player
        // whose package no longer handles the video is cleared, and the chooser is shown instead.
        if (!hasChosenDefault()) {
            new ChooseVideoPlayerDialog2(context, videoPath, statSource).show();
        } else { // 如果已经选择过默认播放器
            String packageName = getDefaultPlayerPackage();
            String className = getDefaultPlayerName();
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
                // Checks only the package, not the saved class name.
                if (canPlayerHandle(context, packageName, videoPath)) {
                    launchPlayer(context, packageName, className, videoPath, statSource);
                } else { // 如果播放器不能满足要求
                    clearDefaultPlayer();
                    new ChooseVideoPlayerDialog2(context, videoPath, statSource).show();
                }
            } else { // 取默认
                launchPlayer(context, "", "", videoPath, statSource);
            }
        }
    }

    /**
     * 默认播放器是否够用
     */
    private static boolean canPlayerHandle(Context context, String packageName, String videoPath) {
        // Builds the same intent as the dialog, so the check matches what the chooser would list.
        final Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        if (videoPath.startsWith("/")) {
            intent.setDataAndType(Uri.fromFile(new File(videoPath)), "video/*");
        } else {
            intent.setDataAndType(Uri.parse(videoPath), "video/*");
        }
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo info : infos) {
            // Any activity from the package counts as a match.
            if (packageName.equals(info.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 启动一个播放器
     */
    static void launchPlayer(Context context, String packageName, String className, String videoPath, String statSource) {
        String ext = FileUtil.getFileExtensionOrEmpty(videoPath);
        // The extension is cut at its first "?", so "mp4?x=1" becomes "mp4"; a "?" at position 0
        // is kept because index must be above 0.
        int index = ext.indexOf('?');
        if (index > 0) { // 去除掉问号后面的东西
            ext = ext.substring(0, index);
        }
        // An explicit component needs both names; otherwise the in-app player is used.
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
            String path = videoPath;
            // Local paths become file URIs; other strings are passed through as URIs.
            if (videoPath.startsWith("/")) {
                path = Uri.fromFile(new File(videoPath)).toString();
            }
            final Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(path), "video/*");
            intent.setComponent(new ComponentName(packageName, className));
            context.startActivity(intent);
            StatEvents.videoPlayEvent(statSource, ext, className).onEvent();
        } else {
            if (videoPath.startsWith("/") || videoPath.startsWith("file://")) {
                VodUtil.getInstance().startVodPlayFromLocal(context, videoPath);
            } else {
                VodUtil.getInstance().startVodPlayFromNetwork(context, videoPath);
            }
            // The stat event names the in-app player with a fixed string instead of a class name.
            StatEvents.videoPlayEvent(statSource, ext, "xiazaibaoVideoPlayer").onEvent();
        }
    }

    /**
     * Returns true only when the best default match comes from the "android" package and the
     * intent starts. For any other match it opens that app's details settings and returns false. A
     * null match or a failed start is caught and also gives false. FLAG_ACTIVITY_NEW_TASK is set
     * on the view intent only, not on the settings intent.
     */
    static boolean openVideoUrl(Context context, String videoUrl) {
        final Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse(videoUrl), "video/*");
        try {
            PackageManager pm = context.getPackageManager();
            ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if ("android".equals(info.activityInfo.packageName)) {
                // 默认可以打开
                context.startActivity(intent);
                return true;
            } else { // 不能打开需要的地方
                context.startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri
                        .parse("package:" + info.activityInfo.packageName)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only when a default match exists and does not come from the "android" package.
     */
    static boolean hasExternalVideoHandler(Context context, String videoUrl) {
        PackageManager pm = context.getPackageManager();
        final Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(videoUrl), "video/*");
        ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && !"android".equals(info.activityInfo.packageName);
    }

    /**
     * Same test as hasExternalVideoHandler, applied to an intent the caller builds.
     */
    static boolean hasExternalHandler(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && !"android".equals(info.activityInfo.packageName);
    }

    /**
     * uri must be a complete string, such as "package:" followed by a package name, the form
     * openVideoUrl builds.
     */
    static void openAppDetailsSettings(Context context, String uri) {
        context.startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri
                .parse(uri)));
    }
}
