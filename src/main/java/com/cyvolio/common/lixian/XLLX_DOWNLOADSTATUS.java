package com.cyvolio.common.lixian;

/**
 * The state of an offline task on the server, by its wire code.
 */
public enum XLLX_DOWNLOADSTATUS {
    waiting(0), downloading(1), finished(2), failed(3), paused(4);

    public final int code;

    XLLX_DOWNLOADSTATUS(int code) {
        this.code = code;
    }

    /** An unknown code counts as waiting. */
    public static XLLX_DOWNLOADSTATUS get(int code) {
        for (XLLX_DOWNLOADSTATUS s : values()) {
            if (s.code == code) {
                return s;
            }
        }
        return waiting;
    }
}
