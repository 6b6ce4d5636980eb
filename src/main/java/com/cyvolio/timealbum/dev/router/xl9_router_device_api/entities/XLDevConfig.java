/*
 * Holds a device's directory paths, read from JSON through the serialized names below, together
 * with this phone's custom settings for that device. The paths are plain fields. mUserPhoneConfig
 * is carried as a JSON string both in copy and in the Parcel form. The switch and album accessors
 * delegate to mUserPhoneConfig. readCustomConfigFromLocal fills it from app preferences, and
 * saveCustomConfigToLocal writes it back under the same per-device key. getCurUserBackupDir picks
 * the private or the shared path from the private-space switch.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.UserPhoneKeys;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.tools.GsonProvider;
import com.cyvolio.timealbum.ui.mine.auto_backup.ChooseAlbumConfigure;

public class XLDevConfig implements Parcelable, Cloneable {

    public static final String TAG = "XLDevConfig";

    /**
     * The annotation names refer to constants declared further down; Java allows this because they
     * are compile-time constants.
     */
    @Expose
    @SerializedName(MobileBackupKey)
    public String mobileBackupRootPath;
    @Expose
    @SerializedName(SdBackupKey)
    public String sdcardBackupPath;
    @Expose
    @SerializedName(RemoteDownloadKey)
    public String remoteDownloadPath;
    @Expose
    @SerializedName(UserSharedDirKey)
    public String userSharedPath;
    @Expose
    @SerializedName(UserPrivateDirKey)
    public String userPrivatePath;

    public static final String SdBackupKey = "sddir";
    public static final String MobileBackupKey = "mpdir";
    public static final String RemoteDownloadKey = "tddir";
    public static final String UserPrivateDirKey = "user_private";
    public static final String UserSharedDirKey = "user_shared";

    public UserPhoneCustomDevConfig mUserPhoneConfig;

    /**
     * 复制当前的配置。返回的对象和当前对象内容相同但是无法互相影响.
     */
    public XLDevConfig copy() {
        XLDevConfig config = new XLDevConfig();
        // Round-tripping through JSON gives the copy its own settings object, so changing one
        // config's switches leaves the other's unchanged. The path strings can be shared because
        // Java strings are immutable.
        config.mUserPhoneConfig = this.mUserPhoneConfig == null ? null :
                UserPhoneCustomDevConfig.fromJson(this.mUserPhoneConfig.toJsonStr());

        config.mobileBackupRootPath = this.mobileBackupRootPath;
        config.sdcardBackupPath = this.sdcardBackupPath;
        config.remoteDownloadPath = this.remoteDownloadPath;
        config.userPrivatePath = this.userPrivatePath;
        config.userSharedPath = this.userSharedPath;
        return config;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null config is written as an empty string so the field order in the Parcel stays
        // fixed.
        dest.writeString(mUserPhoneConfig == null ? "" : mUserPhoneConfig.toJsonStr());
        dest.writeString(mobileBackupRootPath);
        dest.writeString(sdcardBackupPath);
        dest.writeString(remoteDownloadPath);
        dest.writeString(userPrivatePath);
        dest.writeString(userSharedPath);
    }

    public XLDevConfig() {
        super();
    }

    XLDevConfig(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them: config JSON first, then
     * the mobile backup, SD backup, remote download, private and shared paths.
     */
    public void readFromParcel(Parcel in) {
        mUserPhoneConfig = UserPhoneCustomDevConfig.fromJson(in.readString());
        mobileBackupRootPath = in.readString();
        sdcardBackupPath = in.readString();
        remoteDownloadPath = in.readString();
        userPrivatePath = in.readString();
        userSharedPath = in.readString();
    }

    @Override
    public String toString() {
        return GsonProvider.getInstance().getGson().toJson(this);
    }

    private void _setCustomConfigContent(String jsonConfig) {
        // An empty string, as returned when nothing was saved, yields default settings.
        if (TextUtils.isEmpty(jsonConfig)) {
            mUserPhoneConfig = new UserPhoneCustomDevConfig();
        } else {
            mUserPhoneConfig = UserPhoneCustomDevConfig.fromJson(jsonConfig);
        }
    }

    private String _getCustomConfigJsonStr() {
        return mUserPhoneConfig == null ? "" : mUserPhoneConfig.toJsonStr();
    }

    /**
     * Throws NullPointerException if mUserPhoneConfig has not been set; the same holds for the
     * other delegating accessors below.
     */
    public boolean getAutoBackupGlobalSwitch() {
        return mUserPhoneConfig.getAutoBackupGlobalSwitch();
    }

    public void setAutoBackupGlobalSwitch(boolean AutoBackupGlobalSwitch) {
        mUserPhoneConfig.setAutoBackupGlobalSwitch(AutoBackupGlobalSwitch);
    }

    public boolean getAutoBackupPrivateSwitch() {
        return mUserPhoneConfig.getAutoBackupPrivateSwitch();
    }

    public void setAutoBackupPrivateSwitch(boolean AutoBackupPrivateSwitch) {
        mUserPhoneConfig.setAutoBackupPrivateSwitch(AutoBackupPrivateSwitch);
    }

    @NonNull
    public ChooseAlbumConfigure getAlbumConfig() {
        return mUserPhoneConfig.getAlbumConfig();
    }

    public void setAlbumConfig(ChooseAlbumConfigure albumConfig) {
        mUserPhoneConfig.setAutoBackupChooseAlbum(albumConfig);
    }

    /**
     * Stores an empty string when mUserPhoneConfig is null, which readCustomConfigFromLocal later
     * turns into defaults.
     */
    public void saveCustomConfigToLocal(String devId) {
        AppPreferences.getInstance().putString(UserPhoneKeys.buildUserPhoneKey(devId), _getCustomConfigJsonStr());
    }

    public void readCustomConfigFromLocal(String devId) {
        try {
            _setCustomConfigContent(AppPreferences.getInstance().getString(UserPhoneKeys.buildUserPhoneKey(devId), ""));
        } catch (Exception e) {
            // If the stored JSON cannot be parsed, the entry is removed and default settings are
            // used.
            AppPreferences.getInstance().remove(UserPhoneKeys.buildUserPhoneKey(devId));
            _setCustomConfigContent("");
        }
    }

    /**
     * 根据用户当前对于上传到共享空间/个人空间的备份设置，决定备份目录
     */
    public String getCurUserBackupDir() {
        // With no settings loaded, the private path is chosen; a private switch of false returns
        // userSharedPath instead.
        boolean curSpaceIsPrivateSpace = true;
        if (mUserPhoneConfig != null) {
            curSpaceIsPrivateSpace = mUserPhoneConfig.getAutoBackupPrivateSwitch();
        }
        return curSpaceIsPrivateSpace ? userPrivatePath : userSharedPath;

    }
    /**
     * Rebuilds instances through the package-private Parcel constructor, which reads fields in
     * write order.
     */
    public static final Parcelable.Creator<XLDevConfig> CREATOR
            = new Parcelable.Creator<XLDevConfig>() {
        @Override
        public XLDevConfig createFromParcel(Parcel in) {
            return new XLDevConfig(in);
        }

        @Override
        public XLDevConfig[] newArray(int size) {
            return new XLDevConfig[size];
        }
    };
}
