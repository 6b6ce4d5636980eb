/*
 * Gson data holder that pairs a link name with its URL, both read from JSON keys of the same
 * names.
 */
package com.cyvolio.timealbum.ui.nearby.entity;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class NearByLinkInfo {
	@Expose
	@SerializedName("name")
	public String name;
	
	@Expose
	@SerializedName("url")
	public String url;
}
