/*
 * Describes a phone registered with the device, mapped to and from JSON by the names below. The
 * constructors replace null strings with empty ones, so mac, name, brand and model start out
 * non-null. lastSyncTime and time stay at -1 until they are set.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class XLMobileDevice {

    @Expose
    @SerializedName("id")
    public int id;
    @Expose
    @SerializedName("mac")
    public String mac;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("brand")
    public String brand;
    @Expose
    @SerializedName("model")
    public String model;
    @Expose
    @SerializedName("type")
    public int type;
    /**
     * The -1 remains when neither the seven-argument constructor, setLastSyncTime nor the JSON
     * supplies a value.
     */
    @Expose
    @SerializedName("lastSyncTime")
    public long lastSyncTime = -1; ///< 最近同步时间
    @Expose
    @SerializedName("time")
    public long time = -1;

    /**
     * Each null string argument becomes ""; for example, a null brand reads back as "" from
     * getBrand.
     */
    public XLMobileDevice(int id, String mac, String name, String brand,
                          String model, int type) {
        this.id = id;
        this.mac = (mac == null) ? "" : mac;
        this.name = (name == null) ? "" : name;
        this.brand = (brand == null) ? "" : brand;
        this.model = (model == null) ? "" : model;
        this.type = type;
    }

    public XLMobileDevice(int id, String mac, String name, String brand,
                          String model, int type, long lastSyncTime){
        // Delegates to the six-argument constructor so the same null handling applies before
        // lastSyncTime is set.
        this(id,mac,name,brand,model,type);
        this.lastSyncTime = lastSyncTime;
    }

    public int getId() {
        return this.id;
    }

    public String getMac() {
        return this.mac;
    }

    public String name() {
        return this.name;
    }

    public String getBrand() {
        return this.brand;
    }

    public String getModel() {
        return this.model;
    }

    public int getType() {
        return this.type;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    /**
     * Stores the name as given, without the null-to-empty conversion the constructors apply.
     */
    public void setName(String name) {
        this.name = name;
    }

}
