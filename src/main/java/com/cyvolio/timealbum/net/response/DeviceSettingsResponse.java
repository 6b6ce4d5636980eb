/*
 * Holds, for each feature of the device page, the list of hardware types that show it. The fields
 * have no setters, so they are set only by deserialization or stay null. Each getter passes its
 * field through orEmpty, so callers never get null.
 */
package com.cyvolio.timealbum.net.response;

import java.util.Collections;
import java.util.List;

/**
 * The feature switches file: for each entry of the device page, the hardware types that show it.
 */
public class DeviceSettingsResponse {

    private List<String> xiazaibao;
    private List<String> info;
    private List<String> devicename;
    private List<String> deviceadmin;
    private List<String> sd;
    private List<String> privatefiles;
    private List<String> eject;
    private List<String> reboot;
    private List<String> reset;
    private List<String> fastbird;
    private List<String> diskscan;
    private List<String> samba;
    private List<String> dlna;
    private List<String> delete;

    /**
     * A missing key yields the shared immutable empty list, so adding to it throws
     * UnsupportedOperationException. A present key returns the stored list itself, not a copy.
     */
    private static List<String> orEmpty(List<String> list) {
        return list == null ? Collections.<String>emptyList() : list;
    }

    public List<String> getXiazaibao() {
        return orEmpty(xiazaibao);
    }

    public List<String> getInfo() {
        return orEmpty(info);
    }

    public List<String> getDevicename() {
        return orEmpty(devicename);
    }

    public List<String> getDeviceadmin() {
        return orEmpty(deviceadmin);
    }

    public List<String> getSd() {
        return orEmpty(sd);
    }

    public List<String> getPrivatefiles() {
        return orEmpty(privatefiles);
    }

    public List<String> getEject() {
        return orEmpty(eject);
    }

    public List<String> getReboot() {
        return orEmpty(reboot);
    }

    public List<String> getReset() {
        return orEmpty(reset);
    }

    public List<String> getFastbird() {
        return orEmpty(fastbird);
    }

    public List<String> getDiskscan() {
        return orEmpty(diskscan);
    }

    public List<String> getSamba() {
        return orEmpty(samba);
    }

    public List<String> getDlna() {
        return orEmpty(dlna);
    }

    public List<String> getDelete() {
        return orEmpty(delete);
    }
}
