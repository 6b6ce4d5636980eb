/*
 * Maps the raw status reply of a DevQueryKuainiaoStatusRequest to a KuainiaoStatusResponse, as an
 * RxJava map step.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import android.text.TextUtils;

import com.cyvolio.timealbum.net.response.KuainiaoStatusResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

import rx.functions.Func1;

class KuainiaoStatusMapper implements Func1<String, KuainiaoStatusResponse> {

	final DevQueryKuainiaoStatusRequest request;

	KuainiaoStatusMapper(DevQueryKuainiaoStatusRequest req){
		request = req;
	}

	@Override
	public KuainiaoStatusResponse call(String s) {
		return parseStatus(s);
	}
	
	
	public KuainiaoStatusResponse parseStatus(String response){
		KuainiaoStatusResponse kres = null;
		
		// A reply containing 20100004 anywhere skips JSON parsing and yields a response carrying
		// only that errno. Gson failures are swallowed, and a null or empty reply parses to null,
		// so either case yields null.
		if(!TextUtils.isEmpty(response) && response.contains("20100004")){
			kres = new KuainiaoStatusResponse();
			kres.setErrno(20100004);
			return kres;
		}
		try {
			kres = GsonProvider.getInstance().getGson().fromJson(response,KuainiaoStatusResponse.class);
		} catch (Exception e) {
		}
		return kres;
	}
	
}
