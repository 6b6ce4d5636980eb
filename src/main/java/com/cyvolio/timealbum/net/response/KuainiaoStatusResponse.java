/*
 * Holds the speed-up service reply. errno starts at -1 and keeps that value when the reply has no
 * errno key, while every other int field defaults to 0.
 */
package com.cyvolio.timealbum.net.response;

/**
 * Reply of the box's speed-up service (jsq.csp). Bandwidths are in kbit/s.
 */
public class KuainiaoStatusResponse {

    private int errno = -1;
    private int can_speedup;
    private int is_speed_up;
    private int status;
    private String message;
    private String richmessage;
    private String prov_name;
    private String sp_name;
    private int cur_bandwidth;
    private int max_bandwidth;

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public int getCan_speedup() {
        return can_speedup;
    }

    public int getIs_speed_up() {
        return is_speed_up;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getRichmessage() {
        return richmessage;
    }

    public String getProv_name() {
        return prov_name;
    }

    public String getSp_name() {
        return sp_name;
    }

    /**
     * Integer division truncates. A cur_bandwidth of 3000 gives 2, and anything under 1024 gives
     * 0.
     */
    public int getCurrentDownloadSpeedInM() {
        return cur_bandwidth / 1024;
    }

    public int getMaxDownloadSpeedInM() {
        return max_bandwidth / 1024;
    }
}
