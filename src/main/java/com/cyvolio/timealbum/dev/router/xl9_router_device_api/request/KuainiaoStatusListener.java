/*
 * Holds the DevQueryKuainiaoStatusRequest it was created for and receives that request's reply
 * body as a string.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;

class  KuainiaoStatusListener implements Response.Listener<String> {

	final  DevQueryKuainiaoStatusRequest request;

	KuainiaoStatusListener(DevQueryKuainiaoStatusRequest req){
		request = req;
	}
	
	@Override
	public void onResponse(String response) {
	}
	
	
}
