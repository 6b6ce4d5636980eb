/*
 * Gson-mapped tag id and result value, using the field names as the JSON keys.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities;

import com.google.gson.annotations.Expose;

public class XLTagDelRtn {	
	@Expose
	public int tagid;
	@Expose
	public int result;
}
