/*
 * Receives the result of the device settings request and updates a DeviceSettingsCache, both in
 * memory and in its SharedPreferences file.
 */
package com.cyvolio.timealbum.ui.my_xzb;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.net.DeviceSettingsTask;
import com.cyvolio.timealbum.net.response.DeviceSettingsResponse;

class DeviceSettingsCallback implements DeviceSettingsTask.Callback {

    final DeviceSettingsCache cache;

    DeviceSettingsCallback(DeviceSettingsCache cache) {
        this.cache = cache;
    }


    @Override
    public void onResult(int rescode, @Nullable DeviceSettingsResponse response, @Nullable String rawJson) {
        // Only a zero code with both the parsed object and the raw JSON counts as success;
        // otherwise the in-memory copy is cleared but the stored JSON remains, so
        // getCachedResponse reloads the last saved settings.
        if (rescode == 0 && response != null && rawJson != null) {
            this.cache.response = response;
            final SharedPreferences sp = TimeAlbumApplication.getInstance()
                    .getSharedPreferences("DeviceSettingsSharePreference", Context.MODE_PRIVATE);
            sp.edit().putString("RESPONSE", rawJson).apply();
        } else {
            this.cache.response = null;
        }
    }
}
