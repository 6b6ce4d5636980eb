package com.cyvolio.library.vod;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.library.vod.protocol.EpisodeInfo;
import com.cyvolio.library.vod.protocol.VodProtocolManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Starts the built-in player and keeps its play history: the last position (milliseconds) of
 * each video, so that a second play resumes where the first one stopped.
 */
public final class VodUtil {

    private static final String TAG = VodUtil.class.getSimpleName();

    private static final String PREFS_PLAY_HISTORY = "vod_play_history";

    private static final VodUtil sInstance = new VodUtil();

    /** The position found by the last getHistorys call. */
    private static int sPlayHistoryPos = 0;

    private VodUtil() {
    }

    public static VodUtil getInstance() {
        return sInstance;
    }

    /** Plays a file of this phone; a "file://" URI is taken as its path. */
    public void startVodPlayFromLocal(Context context, String path) {
        if (path != null && path.startsWith("file://")) {
            path = Uri.parse(path).getPath();
        }
        startPlayer(context, VodPlayerParamFactory.getParamFromLocalPath(path, false));
    }

    /** Plays a video streamed over http, such as a file of the box. */
    public void startVodPlayFromNetwork(Context context, String url) {
        startPlayer(context, VodPlayerParamFactory.getParamMultiPlayFromNetwork(url));
    }

    private void startPlayer(Context context, VodPlayerParams params) {
        XLLog.d(TAG, "startPlayer : " + params.getCurrentEpisode().mUrl);
        Intent intent = new Intent(context, VodPlayerActivity.class);
        intent.putExtra(VodPlayerActivity.INTENT_KEY_VOD_PLAYER_PARAMS, params);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Looks the episode up in the play history. Returns true when a position was saved for it;
     * getPlayHistoryPos then gives that position.
     */
    public boolean getHistorys(Context context, EpisodeInfo ep, VodProtocolManager.VodSourceType type) {
        String key = historyKey(ep);
        int pos = key == null ? 0 : historyPrefs(context).getInt(key, 0);
        sPlayHistoryPos = pos;
        XLLog.d(TAG, "getHistorys " + key + " : " + pos);
        return pos > 0;
    }

    public static int getPlayHistoryPos() {
        return sPlayHistoryPos;
    }

    /** Saves the episode's current position as its play history. */
    public void savePlayHistory(Context context, EpisodeInfo ep, VodProtocolManager.VodSourceType type) {
        String key = historyKey(ep);
        if (key != null) {
            XLLog.d(TAG, "savePlayHistory " + key + " : " + ep.mCurPlayPos);
            historyPrefs(context).edit().putInt(key, Math.max(0, ep.mCurPlayPos)).apply();
        }
    }

    private static String historyKey(EpisodeInfo ep) {
        if (ep == null) {
            return null;
        }
        String key = TextUtils.isEmpty(ep.mGCID) ? ep.mUrl : ep.mGCID;
        return TextUtils.isEmpty(key) ? null : key;
    }

    private static SharedPreferences historyPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_PLAY_HISTORY, Context.MODE_PRIVATE);
    }

    /** The time of day, shown in the player's top bar. */
    public static String getTimeString() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    }

    public static boolean isLocalSourceType(VodProtocolManager.VodSourceType type) {
        return type == VodProtocolManager.VodSourceType.local_system
                || type == VodProtocolManager.VodSourceType.local_appinner;
    }

    public static float getScreedensity(Context context) {
        return metrics(context).density;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
