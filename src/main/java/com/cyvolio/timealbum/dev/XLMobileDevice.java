/*
 * Record of a device, with id, MAC, name, brand, model and type, plus its last sync time (-1 if it
 * has never synced). The constructors replace null strings with empty ones, but setName stores its
 * argument unchanged, so name() can return null.
 */
package com.cyvolio.timealbum.dev;

/**
 * 迅雷设备
 * 
 * 
 */
public class XLMobileDevice {
    private int id;

    private String mac;

    private String name;

    private String brand;

    private String model;

    private int type;

    private long lastSyncTime = -1; // 上次同步的时间,如果没有同步过设置为-1

    public XLMobileDevice(int id, String mac, String name, String brand, String model, int type) {

        this.id = id;
        this.mac = mac == null ? "" : mac;
        this.name = name == null ? "" : name;
        this.brand = brand == null ? "" : brand;
        this.model = model == null ? "" : model;
        this.type = type;
    }

    /**
     * Same as the six-argument form, then replaces the never-synced default with the given time.
     */
    public XLMobileDevice(int id, String mac, String name, String brand, String model, int type,
            long time) {
        this(id, mac, name, brand, model, type);
        lastSyncTime = time;
    }

    public int getId() {
        return id;
    }

    public String getMac() {
        return mac;
    }

    public String name() {
        return name;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public int getType() {
        return type;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLastSyncTime(long time) {
        this.lastSyncTime = time;
    }

}
