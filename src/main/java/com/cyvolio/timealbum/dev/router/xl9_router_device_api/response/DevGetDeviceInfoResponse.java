/*
 * Plain holder for a device info reply: return code, device id, MAC, firmware version string and
 * IP, each with a setter and a getter.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.response;

/**
 * 获取设备信息
 */
public class DevGetDeviceInfoResponse extends _BaseResponse {

    private int rtn;
    private String devid;
    private String mac;
    private String fwver;
    private String ip;

    public void setRtn(int rtn) {
        this.rtn = rtn;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setFwver(String fwver) {
        this.fwver = fwver;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getRtn() {
        return rtn;
    }

    public String getDevid() {
        return devid;
    }

    public String getMac() {
        return mac;
    }

    public String getFwver() {
        return fwver;
    }

    public String getIp() {
        return ip;
    }
}
