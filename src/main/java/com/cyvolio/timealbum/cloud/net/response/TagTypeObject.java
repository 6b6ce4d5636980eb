/*
 * Holds only the numeric type id read from a "tagTypeObject" JSON object.
 */
package com.cyvolio.timealbum.cloud.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TagTypeObject {

    @Expose
    @SerializedName(value ="id")
    public int id;
}
