/*
 * Describes one storage partition on a box as an XL9XZBPartition, keeping its own copies of the
 * parent id, path, drive letter, volume and brand. Many getters are aliases. getDeviceId,
 * getRootPath, getMountPath, getPartitionPath and getPath all return the path. getPartitionName,
 * getName and getDisplayName return the serial number taken from name. The size getters delegate
 * to the inherited space getters.
 */
package com.cyvolio.timealbum.dev.devicemanager;

import com.cyvolio.timealbum.dev.DeviceChannel;

public class XZBDeviceDetail extends XL9XZBPartition {
    private String fatherId;
    private String path;
    /**
     * Neither constructor assigns this, so it stays null and getSerial returns null.
     */
    private String serial;
    private String letter;

    private String volume;

    /**
     * Like serial, never assigned here, so getModel returns null.
     */
    private String model;
    private String brand;
    private String sharedPath;

    /**
     * deviceid is also kept as the inherited hardwareVersion, name becomes the serial number, and
     * type goes only to the superclass.
     */
    public XZBDeviceDetail(String deviceid, String fatherid, String path, String name, String letter, String volume, long totalSpace, long usedSpace, String brand, String type) {
        super(deviceid, fatherid, path, name, letter, volume, totalSpace, usedSpace,
                brand, type);
        this.hardwareVersion = deviceid;
        this.fatherId = fatherid;
        this.path = path;
        this.letter = letter;
        this.volume = volume;
        this.brand = brand;
        this.setSerialNumber(name);
        this.setTotalSpace(totalSpace);
        this.setUsedSpace(usedSpace);
    }

    /**
     * Fills only fatherId, path and brand, from fatherid, path and brand in that
     * order. Every other field keeps its default.
     */
    public XZBDeviceDetail(DeviceChannel channel, String fatherid, String path, String brand) {
        super(channel, fatherid, path, brand);
        this.fatherId = fatherid;
        this.path = path;
        this.brand = brand;
    }

    public String getFatherId() {
        return fatherId;
    }

    public String getSerial() {
        return serial;
    }

    /**
     * Returns the path, not the deviceid given to the constructor.
     */
    public String getDeviceId() {
        return path;
    }

    /**
     * Returns the brand.
     */
    public String getPrivatePath() {
        return brand;
    }

    /**
     * Returns the drive letter, the same value as getAliasId.
     */
    public String getHardwareVersion2() {
        return letter;
    }

    /**
     * Returns the volume string.
     */
    public String getFirmwareVersion() {
        return volume;
    }


    public String getModel() {
        return model;
    }

    /** The id of the box the partition is on. */
    public String getXzbId() {
        return fatherId;
    }

    /** The partition's drive letter, which remote download names it by. */
    public String getAliasId() {
        return letter;
    }

    public String getPartitionName() {
        return getSerialNumber();
    }

    @Override
    public String getName() {
        return getSerialNumber();
    }

    @Override
    public String getDisplayName() {
        return getSerialNumber();
    }

    /** The partition's root folder on the box. */
    public String getPath() {
        return path;
    }

    public String getRootPath() {
        return path;
    }

    public String getMountPath() {
        return path;
    }

    @Override
    public String getPartitionPath() {
        return path;
    }

    public long getTotalSize() {
        return getTotalSpace();
    }

    public long getUsedSize() {
        return getUsedSpace();
    }

    public long getFreeSize() {
        return getFreeSpace();
    }

    /**
     * Same value as getFreeSize.
     */
    public long getLeftSpace() {
        return getFreeSpace();
    }
}
