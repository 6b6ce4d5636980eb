/*
 * Keeps device settings from the server in one shared instance, both in memory and as raw JSON in
 * SharedPreferences. fetchFromServer hands a DeviceSettingsCallback to the network task, and the
 * callback fills response and stores the JSON. getCachedResponse parses that JSON back whenever
 * response is null.
 */
package com.cyvolio.timealbum.ui.my_xzb;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.net.DeviceSettingsTask;
import com.cyvolio.timealbum.net.response.DeviceSettingsResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

/**
 * 设备设置的缓存，从服务器获取并保存在SharedPreferences中
 */

public class DeviceSettingsCache {

    /**
     * volatile together with the LOCK check lets getInstance create one instance without locking
     * on every read.
     */
    private static volatile DeviceSettingsCache instance;
    private static final Object LOCK = new Object();

    @Nullable
    DeviceSettingsResponse response;

    public static DeviceSettingsCache getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new DeviceSettingsCache();
                }
            }
        }
        return instance;
    }


    public void fetchFromServer() {
        DeviceSettingsTask.start(new DeviceSettingsCallback(this));
    }

    public DeviceSettingsResponse getCachedResponse() {
        // Until a value is found, each call re-reads preferences; any parse exception leaves null,
        // so a later call tries again.
        if (response == null) {
            try {
                final SharedPreferences sp = TimeAlbumApplication.getInstance()
                        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                final String json = sp.getString(RESPONSE_KEY, null);
                response = GsonProvider.getInstance().getGson().fromJson(json, DeviceSettingsResponse.class);
            } catch (Exception e) {
                response = null;
            }
        }
        return response;
    }

    /**
     * Must match the literal file name and key that DeviceSettingsCallback writes with.
     */
    private static final String PREFS_NAME = "DeviceSettingsSharePreference";
    private static final String RESPONSE_KEY = "RESPONSE";
}
