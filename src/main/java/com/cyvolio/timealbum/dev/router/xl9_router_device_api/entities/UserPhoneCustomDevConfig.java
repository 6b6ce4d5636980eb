/*
 * Holds one phone's auto-backup settings for one device: two switches kept as text and read back
 * as booleans, plus an album selection. getLocalConfig loads it from app preferences under the key
 * from UserPhoneKeys.buildUserPhoneKey. toJsonStr and fromJson convert it through the
 * device-config Gson. XLDevConfig wraps an instance and delegates its switch and album accessors
 * here.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.UserPhoneKeys;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.tools.GsonProvider;
import com.cyvolio.timealbum.ui.mine.auto_backup.ChooseAlbumConfigure;

public class UserPhoneCustomDevConfig {

    public static final String TAG = "UserPhoneCustomDevConfig";

    public interface DEFAULT_VALUE {
        boolean AutoBackupGlobalSwitch                  = false;
        boolean AutoBackupPrivateSwitch                 = true;
    }

    /**
     * Kept as "true"/"false" text rather than boolean; the getters convert it and fall back to
     * DEFAULT_VALUE when the field is null.
     */
    @Expose
    private String mAutoBackupGlobalSwitch;
    @Expose
    private String mAutoBackupPrivateSwitch;
    @Expose
    private ChooseAlbumConfigure mAlbumConfig;

    /**
     * Gson uses this no-arg constructor, so keys absent from the JSON keep these defaults: global
     * switch off, private switch on, and a new ChooseAlbumConfigure.
     */
    public UserPhoneCustomDevConfig() {
        mAutoBackupGlobalSwitch = String.valueOf(DEFAULT_VALUE.AutoBackupGlobalSwitch);
        mAutoBackupPrivateSwitch = String.valueOf(DEFAULT_VALUE.AutoBackupPrivateSwitch);
        mAlbumConfig = new ChooseAlbumConfigure();
    }

    @NonNull
    public static UserPhoneCustomDevConfig getLocalConfig(@NonNull String devId) {
        // An empty or null devId throws NullPointerException before any preference key is built.
        if (TextUtils.isEmpty(devId)) {
            throw new NullPointerException("getLocalConfig, devId can not be null");
        }
        String localConfig = AppPreferences.getInstance().getString(UserPhoneKeys.buildUserPhoneKey(devId), "");
        // With no stored entry, a fresh default config is returned.
        if (TextUtils.isEmpty(localConfig)) {
            return new UserPhoneCustomDevConfig();
        }
        try {
            // Parses with getGson, not the getDevConfigGson used by fromJson and toJsonStr.
            return GsonProvider.getInstance().getGson().fromJson(localConfig, UserPhoneCustomDevConfig.class);
        } catch (Exception e) {
            // Unreadable stored JSON is removed, so later calls start from defaults instead of
            // failing on it again.
            AppPreferences.getInstance().remove(UserPhoneKeys.buildUserPhoneKey(devId));
            return new UserPhoneCustomDevConfig();
        }
    }

    public String toJsonStr() {
        // The result then has every whitespace character removed, including any inside string
        // values, leaving one compact line.
        String jsonStr = GsonProvider.getInstance().getDevConfigGson().toJson(this);
        //去除json串中的空格
        jsonStr = jsonStr.replaceAll("\\s*|\t|\r|\n", "");
        return jsonStr;
    }

    public static UserPhoneCustomDevConfig fromJson(String jsonConfig) {
        return GsonProvider.getInstance().getDevConfigGson().fromJson(jsonConfig, UserPhoneCustomDevConfig.class);
    }

    public boolean getAutoBackupGlobalSwitch() {
        return mAutoBackupGlobalSwitch == null ? DEFAULT_VALUE.AutoBackupGlobalSwitch
             : _getBooleanFromValue(mAutoBackupGlobalSwitch);
    }

    public void setAutoBackupGlobalSwitch(boolean AutoBackupGlobalSwitch) {
        this.mAutoBackupGlobalSwitch = String.valueOf(AutoBackupGlobalSwitch);
    }

    public boolean getAutoBackupPrivateSwitch() {
        return mAutoBackupPrivateSwitch == null ? DEFAULT_VALUE.AutoBackupPrivateSwitch
            : _getBooleanFromValue(mAutoBackupPrivateSwitch);
    }

    public void setAutoBackupPrivateSwitch(boolean AutoBackupPrivateSwitch) {
        this.mAutoBackupPrivateSwitch = String.valueOf(AutoBackupPrivateSwitch);
    }

    @NonNull
    public ChooseAlbumConfigure getAlbumConfig() {
        return mAlbumConfig;
    }

    public void setAutoBackupChooseAlbum(ChooseAlbumConfigure mAlbumConfig) {
        this.mAlbumConfig = mAlbumConfig;
    }

    /**
     * 将字符串转化成Boolean，如果发生意外则认为false
     */
    private boolean _getBooleanFromValue(String value) {
        // Boolean.valueOf gives true only for "true" in any letter case; "TRUE" gives true, while
        // "yes" or "1" gives false.
        try {
            return Boolean.valueOf(value);
        } catch (Exception e) {
            XLLog.logException(TAG, e);
        }
        return false;
    }
}
