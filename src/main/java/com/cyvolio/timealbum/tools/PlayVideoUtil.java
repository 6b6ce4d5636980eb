package com.cyvolio.timealbum.tools;

import android.annotation.SuppressLint;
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
import com.cyvolio.timealbum.ui.dialog.ChooseVideoPlayerDialog;

import java.io.File;

/**
 * 播放视频播放
 */
public class PlayVideoUtil {

    /**
     * These are AppPreferences keys. Renaming one makes existing saved choices read back as the
     * defaults ("" or false).
     */
    private static final String DEFAULT_VIDEO_PLAYER_PACKAGE_NAME = "DEFAULT_VIDEO_PLAYER_PACKAGE_NAME";
    private static final String DEFAULT_VIDEO_PLAYER_NAME         = "DEFAULT_VIDEO_PLAYER_NAME";
    private static final String LATEST_CHECKED_VIDEO_PLAYER_NAME  = "LATEST_CHECKED_VIDEO_PLAYER_NAME";
    private static final String CHOSEN_DEFAULT_BEFORE             = "CHOSEN_DEFAULT_BEFORE";

    /**
     * 使用系统默认播放方式进行视频播放
     * 
     * @param videoUrl 视频播放地址，可以是本地地址，也可以是http地址
     * @return 返回是否可以用默认方式播放给的视频，true，系统找到了可以播放的播放器，false，无法播放
     */
    public static boolean playVideoWithAction(Context context, String videoUrl) {
        boolean hasPlayer = false;
        try {
            Intent videoIntent = new Intent(android.content.Intent.ACTION_VIEW);
            // Needed when context is not an Activity; starting an activity from such a context
            // without this flag throws.
            videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            videoIntent.setDataAndType(Uri.parse(videoUrl),
                    "video/*");
            context.startActivity(videoIntent);
            hasPlayer = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasPlayer;
    }

    /**
     * 读取用户设置的默认视频播放器包名
     */
    public static String readDefaultPlayerPackageName() {
        // Gives "" until saveDefaultPalyer runs; playVideoWithDefault treats an empty name as "no
        // stored component".
        return AppPreferences.getInstance().getString(DEFAULT_VIDEO_PLAYER_PACKAGE_NAME, "");
    }

    /**
     * 读取用户设置的默认视频播放器的名字
     */
    public static String readDefaultPlayerName() {
        return AppPreferences.getInstance().getString(DEFAULT_VIDEO_PLAYER_NAME, "");
    }

    /**
     * 读取用户最新选择的播放器名字
     */
    public static String readLatestCheckedPlayerName() {
        return AppPreferences.getInstance().getString(LATEST_CHECKED_VIDEO_PLAYER_NAME, "");
    }

    /**
     * 保存用户最新选择的播放器名字
     */
    public static void saveLatestCheckedPalyer(String palyerName) {
        // Writes only the latest-checked name; it does not set CHOSEN_DEFAULT_BEFORE, so
        // playVideoWithDefault still shows the dialog.
        AppPreferences.getInstance().setString(LATEST_CHECKED_VIDEO_PLAYER_NAME, palyerName);
    }

    /**
     * 判断用户之前是否已经选择了默认的视频播放器
     * 
     * @return true，已经选择
     */
    public static boolean hasChosenDefaultBefore() {
        return AppPreferences.getInstance().getBoolean(CHOSEN_DEFAULT_BEFORE, false);
    }

    /**
     * 保持用户设置的默认播放器
     */
    public static void saveDefaultPalyer(String playerPackageName, String playerName) {
        AppPreferences.getInstance().setString(DEFAULT_VIDEO_PLAYER_PACKAGE_NAME, playerPackageName);
        AppPreferences.getInstance().setString(DEFAULT_VIDEO_PLAYER_NAME, playerName);

        // The flag is set even when either name is empty; later plays then go to VodUtil instead
        // of reopening the dialog.
        AppPreferences.getInstance().setBoolean(CHOSEN_DEFAULT_BEFORE, true);
    }

    /**
     * 判断用户之前有设置过默认的视频播放器，如果有使用默认的播放器进行播放，
     * 如果没有，弹出选择默认视频播放器对话框
     * 
     * @param videoPath 为本地路径，则调用本地播放，否则在线播放
     */
    public static void playVideoWithDefault(Context context, String videoPath) {
        boolean hasChosenBefore = hasChosenDefaultBefore();
        // 显示选择播放器对话框
        if (!hasChosenBefore) {
            ChooseVideoPlayerDialog playerDialog = new ChooseVideoPlayerDialog(context, videoPath);
            playerDialog.show();
        } else {
            // 有设置过默认的播放器，直接使用默认的播放器播放
            String playerPackageName = readDefaultPlayerPackageName();
            String playerName = readDefaultPlayerName();

            if (TextUtils.isEmpty(playerPackageName) || TextUtils.isEmpty(playerName)) {
                if (videoPath.startsWith("/") || videoPath.startsWith("file://")) {
                    VodUtil.getInstance().startVodPlayFromLocal(context, videoPath);
                } else {
                    VodUtil.getInstance().startVodPlayFromNetwork(context, videoPath);
                }
            } else {
                playVideoByComponent(context, playerPackageName,
                        playerName, videoPath);
            }
        }
    }

    /**
     * 使用第三方视频播放器播放视频
     * 
     * @param videoFilePathOrNetpath 为本地路径，则调用本地播放，否则在线播放
     */
    public static void playVideoByComponent(Context context, String packageName, String name, String videoFilePathOrNetpath) {

        // Repeats the fallback in playVideoWithDefault, so callers that pass empty names directly
        // get the same VodUtil behaviour.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(name)) {
            if (videoFilePathOrNetpath.startsWith("/") || videoFilePathOrNetpath.startsWith("file://")) {
                VodUtil.getInstance().startVodPlayFromLocal(context, videoFilePathOrNetpath);
            } else {
                VodUtil.getInstance().startVodPlayFromNetwork(context, videoFilePathOrNetpath);
            }
        } else {
            if (videoFilePathOrNetpath.startsWith("/")) {
                videoFilePathOrNetpath = Uri.fromFile(new File(videoFilePathOrNetpath)).toString();
            }

            // Unlike playVideoWithAction, this adds no NEW_TASK flag and catches nothing. A
            // missing component (for example an uninstalled player) makes startActivity throw to
            // the caller.
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(videoFilePathOrNetpath), "video/*");
            // The second argument is the activity class name, so the "playerName" stored by
            // saveDefaultPalyer must hold that class name.
            ComponentName componentName = new ComponentName(packageName, name);
            intent.setComponent(componentName);
            context.startActivity(intent);
        }
    }

    /**
     * 没有默认播放器时弹出系统选择框；已有默认播放器时打开该播放器的应用详情页，让用户在系统里面清除默认设置
     * 
     * @return true，已弹出系统选择框
     */
    public static boolean reselectVideoPlayerWithAction(Context context, String videoFilePath) {
        Intent videoIntent = new Intent(android.content.Intent.ACTION_VIEW);
        videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        videoIntent.setDataAndType(Uri.parse(videoFilePath),
                "video/*");
        boolean hasPreferredApplication = false;
        try {
            // Returns null when no app can play the URI. The field access on the next line then
            // throws, the catch below handles it, and the method returns false.
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(videoIntent, PackageManager.MATCH_DEFAULT_ONLY);  
            // A match in package "android" is the system chooser, meaning no default is set, so
            // the chooser is shown. Otherwise the default app's details page opens so the user can
            // clear its defaults there.
            if("android".equals(resolveInfo.activityInfo.packageName)){  
                context.startActivity(videoIntent);
                hasPreferredApplication = true;
            } else {
                Intent startIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:"+resolveInfo.activityInfo.packageName));
                context.startActivity(startIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True only when the chooser was started; false for the settings path and for any
        // exception.
        return hasPreferredApplication;
    }
    
    /**
     * 判断是否有默认的播放器设置，true，有，false，没有
     * @param videoFilePath 视频的播放地址，可以是网络地址，也可以是本地地址
     */
    @SuppressLint("InlinedApi") 
    public static boolean hasPreferredApplication(Context context, String videoFilePath) {
        PackageManager pm = context.getPackageManager();
        
        Intent videoIntent = new Intent(android.content.Intent.ACTION_VIEW);
        videoIntent.setDataAndType(Uri.parse(videoFilePath),
                "video/*");
        
        // Null means no app handles the video; both null and a chooser match count as "no
        // preferred application".
        ResolveInfo resolveInfo = pm.resolveActivity(videoIntent, PackageManager.MATCH_DEFAULT_ONLY);  
        if(resolveInfo == null || "android".equals(resolveInfo.activityInfo.packageName)){  
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * 判断是否有默认的播放器设置，true，有，false，没有
     * @param viewIntent 要查询的播放意图
     */
    @SuppressLint("InlinedApi") 
    public static boolean hasPreferredApplication(Context context, Intent viewIntent) {
        // Same check as the String overload, but the caller builds the intent and can add its own
        // flags or categories.
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(viewIntent, PackageManager.MATCH_DEFAULT_ONLY);  
        if(resolveInfo == null || "android".equals(resolveInfo.activityInfo.packageName)){  
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Expects a URI of the form "package:" plus a package name, as built in
     * reselectVideoPlayerWithAction; no NEW_TASK flag is added, so context should be an Activity.
     */
    public static void startAppDetails(Context context, String uri) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse(uri));
        context.startActivity(intent);
    }
}
