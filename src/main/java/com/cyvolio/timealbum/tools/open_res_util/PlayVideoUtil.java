/*
 * Launches videos either in an external player the user picked or in the VodUtil player, and keeps
 * the picked default in AppPreferences. playVideoWithDefault is the entry point. With no saved
 * choice it shows ChooseVideoPlayerDialog2. With a saved package it uses isVideoPlayerExist to
 * confirm that package still accepts a video view intent, then hands off to playVideoByComponent,
 * which starts the activity and records a Video_Play statistic. The reselect and
 * hasPreferredApplication helpers ask the package manager which app opens a video by default; a
 * result in the "android" package means the system resolver would ask the user instead.
 */
package com.cyvolio.timealbum.tools.open_res_util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.cyvolio.library.vod.VodUtil;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperVar;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers for picking and launching a video player. The remembered default lives in AppPreferences
 * under three keys that saveDefaultPlayer writes together and clearDefaultPlayer removes together.
 */
public class PlayVideoUtil {

    //过滤列表，用来过滤
    private static Map<String, Boolean> mFilterMap = new HashMap<>();
    static {
        // Lookups match the whole string exactly and case-sensitively; the Boolean values are
        // never read, and only whether the key is present counts.
        mFilterMap.put("", true);
        mFilterMap.put("迅雷", true);
        mFilterMap.put("应用宝", true);
        mFilterMap.put("ES下载器", true);
        mFilterMap.put("下载管理", true);
        mFilterMap.put("豌豆荚", true);
    }

    public static boolean inFilterList(String string){
        return mFilterMap.containsKey(string);
    }

    static String readDefaultPlayerPackageName(){
        return AppPreferences.getInstance().getString("DEFAULT_VIDEO_PLAYER_PACKAGE_NAME", "");
    }

    public static String readDefaultPlayerName(){
        return AppPreferences.getInstance().getString("DEFAULT_VIDEO_PLAYER_NAME", "");
    }

    static String readLatestCheckedPlayerName() {
        return AppPreferences.getInstance().getString("LATEST_CHECKED_VIDEO_PLAYER_NAME", "");
    }

    /**
     * This is stored under its own key, apart from the three default-player keys, so
     * clearDefaultPlayer leaves it in place.
     */
    static void saveLatestCheckedPalyer(String name){
        AppPreferences.getInstance().setString("LATEST_CHECKED_VIDEO_PLAYER_NAME", name);
    }

    /**
     * true-读取默认播放器， false-让用户选择播放器
     */
    static boolean hasChosenDefaultBefore(){
        // A missing key reads as false, which is the state clearDefaultPlayer leaves, so the next
        // playVideoWithDefault shows the chooser dialog.
        return AppPreferences.getInstance().getBoolean("CHOSEN_DEFAULT_BEFORE", false);
    }

    public static void saveDefaultPlayer(String pkgName, String name){
        // The stored name is later passed as the activity class name of a ComponentName, so it
        // must name an activity inside pkgName for playback to launch.
        AppPreferences.getInstance().setString("DEFAULT_VIDEO_PLAYER_PACKAGE_NAME", pkgName);
        AppPreferences.getInstance().setString("DEFAULT_VIDEO_PLAYER_NAME", name);
        AppPreferences.getInstance().setBoolean("CHOSEN_DEFAULT_BEFORE", true);
    }

    public static void clearDefaultPlayer(){
        AppPreferences.getInstance().remove("DEFAULT_VIDEO_PLAYER_PACKAGE_NAME");
        AppPreferences.getInstance().remove("DEFAULT_VIDEO_PLAYER_NAME");
        AppPreferences.getInstance().remove("CHOSEN_DEFAULT_BEFORE");
    }


    /**
     * hasChoosenDefaultBefore()为false，直接弹出对话框
     * true的话，尝试读取上一次的默认播放器，如果失败，弹出对话框
     */
    static void playVideoWithDefault(Context cxt, String location, String type){
        if(!hasChosenDefaultBefore()){
            new ChooseVideoPlayerDialog2(cxt, location, type).show();
        }else{
            // Both values must be non-empty to count as a usable default. If the flag is set but
            // either value is empty, the else branch below plays in the VodUtil player rather than
            // showing the dialog.
            String lastPkg = readDefaultPlayerPackageName();
            String lastPlayerName = readDefaultPlayerName();
            //曾经设置过
            if (!TextUtils.isEmpty(lastPkg) && !TextUtils.isEmpty(lastPlayerName)) {
                //如果确实存在
                if (isVideoPlayerExist(cxt, lastPkg, location)) {
                    playVideoByComponent(cxt, lastPkg, lastPlayerName, location, type);
                } else {
                    //曾经设置过，但是却被删除
                    clearDefaultPlayer();
                    // Clearing first resets the flag, so if this dialog is dismissed, the next
                    // call opens the dialog again instead of retrying the missing package.
                    new ChooseVideoPlayerDialog2(cxt, location, type).show();
                }
            }
            // 没有设置默认播放器则使用下载宝播放器
            else {
                playVideoByComponent(cxt, "", "", location, type);
            }
        }
    }


    private static boolean isVideoPlayerExist(Context cxt, String pkgName, String location) {
        // Get all available activities for the intent
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        if (location.startsWith("/")){
            Uri uri=Uri.fromFile(new File(location));
            intent.setDataAndType(uri, "video/*");
        }else {
            Uri uri=Uri.parse(location);
            intent.setDataAndType(uri, "video/*");
        }
        List<ResolveInfo> allActivities = cxt.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : allActivities) {
            if (pkgName.equals(resolveInfo.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据包名拉起视频，如果没有指定包名（找不到播放器），拉起系统下载宝内置播放器
     */
    static void playVideoByComponent(final Context context, String pkgName, String playerName, String location, String extKey) {
        // The extension is taken from the raw location before the location is rewritten below, and
        // it is used only for the statistic. An extension read as "mp4?t=1" is cut at the question
        // mark to "mp4"; a question mark at index 0 is kept because the test is > 0.
        String originalExt = FileUtil.getFileExtensionOrEmpty(location);
        int qmarkIdx = originalExt.indexOf('?');
        if (qmarkIdx > 0) {
            originalExt = originalExt.substring(0, qmarkIdx);
        }

        // An empty package or class routes to the VodUtil player, which is how the empty-string
        // call in playVideoWithDefault selects it.
        if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(playerName)) {
            if (location.startsWith("/")) {
                location = Uri.fromFile(new File(location)).toString();
            }
            Intent videoIntent = new Intent(android.content.Intent.ACTION_VIEW);
            videoIntent.setDataAndType(Uri.parse(location), "video/*");
            ComponentName comp = new ComponentName(pkgName, playerName);
            videoIntent.setComponent(comp);

            context.startActivity(videoIntent);
            // The statistic is sent only after startActivity returns, so an exception from the
            // launch skips it.
            StatHelperVar.Video_Play(extKey, originalExt, playerName).onEvent();
        }
        // 系统无播放器，使用xiazaibao自己的播放
        else {
            if (location.startsWith("/") || location.startsWith("file://")) {
                VodUtil.getInstance().startVodPlayFromLocal(context, location);
            } else {
                VodUtil.getInstance().startVodPlayFromNetwork(context, location);
            }
            StatHelperVar.Video_Play(extKey, originalExt, "xiazaibaoVideoPlayer").onEvent();
        }
    }

    /**
     * 重新选择视频打开方式
     *
     * @param location 本地视频文件/视频地址
     * @return true-跳转成功 false-失败
     */
    static boolean reselectVideoPlayerWithAction(Context cxt, String location) {
        Intent playIntent = new Intent(Intent.ACTION_VIEW);
        playIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        playIntent.setDataAndType(Uri.parse(location), "video/*");
        try {
            // MATCH_DEFAULT_ONLY limits resolution to default-category activities. Any exception,
            // including one from a null result, is caught and ends in the false return.
            ResolveInfo resolveInfo = cxt.getPackageManager().resolveActivity(playIntent, PackageManager.MATCH_DEFAULT_ONLY);
            // 没有正确的包名，默认是系统，则必须选择
            if ("android".equals(resolveInfo.activityInfo.packageName)) {
                cxt.startActivity(playIntent);
                return true;
            } else {
                // When another app already handles the intent by default, its app-details settings
                // screen opens instead and the method still returns false.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + resolveInfo.activityInfo.packageName));
                cxt.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    static boolean hasPreferredApplication(Context cxt, String location) {
        PackageManager pm = cxt.getPackageManager();

        Intent playIntent = new Intent(Intent.ACTION_VIEW);
        playIntent.setDataAndType(Uri.parse(location), "video/*");

        // 没有正确的包名，默认是系统，则必须选择
        ResolveInfo resolveInfo = pm.resolveActivity(playIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // True only when a specific app other than the system resolver would open this location.
        return resolveInfo != null && !"android".equals(resolveInfo.activityInfo.packageName);
    }

    static boolean hasPreferredApplication(Context cxt, Intent intent) {
        ResolveInfo resolveInfo = cxt.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo != null && !"android".equals(resolveInfo.activityInfo.packageName);
    }

    /**
     * The string is parsed unchanged as the settings data URI, so callers must pass the "package:"
     * form that reselectVideoPlayerWithAction builds.
     */
    static void startAppDetails(Context cxt, String packageAndClass) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse(packageAndClass));
        cxt.startActivity(intent);
    }
}
