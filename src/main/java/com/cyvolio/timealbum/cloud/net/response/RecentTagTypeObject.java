/*
 * Gson model of a record's type object, which holds only an integer "id".
 */
package com.cyvolio.timealbum.cloud.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RecentTagTypeObject {
    @SerializedName("id")
    @Expose
    public int id;
}
