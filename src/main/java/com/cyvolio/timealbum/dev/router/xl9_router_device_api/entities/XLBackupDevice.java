package com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A device whose files were backed up to the box: a phone, or the box's own SD card slot
 * (one item of the devlist of dlna getbackupdevs).
 */
public class XLBackupDevice {

    public static final int TYPE_PHONE = 0;
    public static final int TYPE_SDCARD = 1;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("brand")
    private String brand;

    @Expose
    @SerializedName("type")
    private int type;

    public String getId() {
        return id;
    }

    public String getBrand() {
        return brand;
    }

    /**
     * The name the device gave itself, else its brand.
     */
    public String getShowName() {
        return TextUtils.isEmpty(name) ? brand : name;
    }

    public boolean isSdDev() {
        return type == TYPE_SDCARD;
    }

    public boolean isIphone() {
        return "apple".equalsIgnoreCase(brand) || "iphone".equalsIgnoreCase(brand);
    }
}
