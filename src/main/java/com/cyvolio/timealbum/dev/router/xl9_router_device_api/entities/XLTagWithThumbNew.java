/*
 * Adds a list of path strings to the tag record; Gson uses the JSON key albumlist for it.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class XLTagWithThumbNew extends XLTag {	
	
	@Expose
	@SerializedName("albumlist")
	public ArrayList<String> thumb_path_list = new ArrayList<String>();
}
