package com.cyvolio.timealbum.ui.nearby.entity;

import com.google.a.a.SerializedName;
import com.google.a.a.Expose;

public class NearByLinkInfo {
	@Expose
	@SerializedName("name")
	public String name;
	
	@Expose
	@SerializedName("url")
	public String url;
}
