/*
 * Reply to a file id query: an id and a return code, both Gson-exposed, with setters and getters.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.response;

import com.google.gson.annotations.Expose;

public class DevQueryFileIdResopnse extends _BaseResponse {
    @Expose
    private int id;
    /**
     * Stays -1 until it is set.
     */
    @Expose
    private int rtn = -1;

    public void setId(int id) {
        this.id = id;
    }

    public void setRtn(int rtn) {
        this.rtn = rtn;
    }

    public int getId() {
        return id;
    }

    public int getRtn() {
        return rtn;
    }
}
