/*
 * Fetches device settings through DeviceSettingsTask, keeps the parsed response in memory and
 * saves its raw JSON in shared preferences. getDeviceSettings returns the in-memory object, or
 * parses the saved JSON when that object is null. A failed fetch clears the in-memory copy but
 * leaves the saved JSON, so an earlier successful result can still be read back.
 */
package com.cyvolio.timealbum.ui.my_xzb;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.net.DeviceSettingsTask;
import com.cyvolio.timealbum.net.response.DeviceSettingsResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

public class DeviceSettingsManager {

    private static final String SP_NAME = "DeviceSettingsSharePreference";
    private static final String KEY_RESPONSE = "RESPONSE";

    private static final Object LOCK = new Object();
    DeviceSettingsResponse mDeviceSettings;

    /**
     * volatile plus the second null check under LOCK keeps creation to one instance and publishes
     * it fully built to other threads.
     */
    private static volatile DeviceSettingsManager sInstance;

    public static DeviceSettingsManager getInstance () {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new DeviceSettingsManager();
                }
            }
        }
        return sInstance;
    }

    public void init () {

        DeviceSettingsTask.deal(new DeviceSettingsTask.CallBack() {
            @Override
            public void onReceive(int errorCode, DeviceSettingsResponse deviceSettings, String jsonString) {
                // Any error code, null response or null JSON clears the cached object, so the next
                // read falls back to preferences.
                if (errorCode != 0 || deviceSettings == null || jsonString == null) {
                    mDeviceSettings = null;
                    return;
                }
                mDeviceSettings = deviceSettings;
                SharedPreferences preferences = TimeAlbumApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
                preferences.edit().putString(KEY_RESPONSE, jsonString).apply();
            }
        });

    }

    public DeviceSettingsResponse getDeviceSettings () {
        if (mDeviceSettings == null) {
            try {
                // getString yields null when nothing was saved, giving a null result; parse errors
                // are swallowed the same way.
                mDeviceSettings = GsonProvider.getInstance().getGson().fromJson(TimeAlbumApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_RESPONSE, null), DeviceSettingsResponse.class);
            } catch (Exception ignore) {
                //对异常不理会
                mDeviceSettings = null;
            }
        }
        return mDeviceSettings;
    }

}
