/*
 * Gson-mapped pair of a name and a download URL, read from JSON keys "name" and "url".
 */
package com.cyvolio.timealbum.ui.nearby.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NearByDownloadInfo {

	@Expose
	@SerializedName("name")
	public String mName;

	@Expose
	@SerializedName("url")
	public String mDownloadUrl;

}
