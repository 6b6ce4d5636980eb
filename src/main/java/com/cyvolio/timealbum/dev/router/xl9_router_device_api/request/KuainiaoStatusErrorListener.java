/*
 * Holds the DevQueryKuainiaoStatusRequest it was created for and receives Volley's error for that
 * request.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class KuainiaoStatusErrorListener implements Response.ErrorListener {

	final DevQueryKuainiaoStatusRequest request;

	KuainiaoStatusErrorListener(DevQueryKuainiaoStatusRequest req){
		request = req;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
	}
}
