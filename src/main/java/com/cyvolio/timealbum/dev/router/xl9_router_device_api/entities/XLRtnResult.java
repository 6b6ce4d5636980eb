/*
 * Maps a device reply holding a result code and an id; toString renders the object as JSON through
 * the shared Gson instance.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cyvolio.timealbum.tools.GsonProvider;

public class XLRtnResult {
    @Expose
    @SerializedName("result")
    public int result;
    @Expose
    @SerializedName("id")
    public int id;

    @Override
    public String toString() {
        return GsonProvider.getInstance().getGson().toJson(this);
    }
}
