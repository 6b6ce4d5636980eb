package com.cyvolio.timealbum.dev.devicemanager;

import com.cyvolio.timealbum.dev.DeviceChannel;

public class XZBDeviceDetail extends XL9XZBPartition {
    private String deviceIp;
    private String deviceId;
    private String serial;
    private String hardwareVersion2;

    private String firmwareVersion;

    private String model;
    private String privatePath;
    private String sharedPath;

    /**
     * Takes hardware, firmware and space values from a device listing.
     */
    public XZBDeviceDetail(String hardwareVersion, String ip, String deviceId, String businessSeq, String softwareVersion, String firmwareVersion, long totalsize, long freesize, String privatePath, String sharedPath) {
        super(hardwareVersion, ip, deviceId, businessSeq, softwareVersion, firmwareVersion, totalsize, freesize,
                privatePath, sharedPath);
        // hardwareVersion is the inherited field, not one declared here.
        this.hardwareVersion = hardwareVersion;
        this.deviceIp = ip;
        this.deviceId = deviceId;
        this.hardwareVersion2 = softwareVersion;
        this.firmwareVersion = firmwareVersion;
        this.privatePath = privatePath;
        // Serial number and the two space values go through inherited setters, not the local
        // fields.
        this.setSerialNumber(businessSeq);
        this.setTotalSpace(totalsize);
        this.setUsedSpace(freesize);
    }

    /**
     * Fills only deviceIp, deviceId and privatePath, from friendName, deviceName and model in that
     * order. Every other field keeps its default.
     */
    public XZBDeviceDetail(DeviceChannel channel, String friendName, String deviceName, String model) {
        super(channel, friendName, deviceName, model);
        this.deviceIp = friendName;
        this.deviceId = deviceName;
        this.privatePath = model;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public String getSerial() {
        return serial;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPrivatePath() {
        return privatePath;
    }

    public String getHardwareVersion2() {
        return hardwareVersion2;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }


    public String getModel() {
        return model;
    }

    /** The id of the box the partition is on. */
    public String getXzbId() {
        return deviceIp;
    }

    /** The partition's drive letter, which remote download names it by. */
    public String getAliasId() {
        return hardwareVersion2;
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
        return deviceId;
    }

    public String getRootPath() {
        return deviceId;
    }

    public String getMountPath() {
        return deviceId;
    }

    @Override
    public String getPartitionPath() {
        return deviceId;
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

    public long getLeftSpace() {
        return getFreeSpace();
    }
}
