/*
 * Builds the request that turns Kuainiao on, using action=on plus the logged-in user's session id,
 * user id and business type from LoginHelper. Replies go to TurnonKuainiaoSuccessListener and
 * TurnonKuainiaoErrorListener, which are built around this request. getObservable defers the call
 * behind Observable.just(true).flatMap with TurnonKuainiaoFunc, so the request only starts when
 * someone subscribes.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.net.response.KuainiaoStatusResponse;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import rx.Observable;

public class DevTurnonKuainiaoRequest extends DevCachedUrlRequest {

	static final String TAG = DevTurnonKuainiaoRequest.class
			.getSimpleName();

	public DevTurnonKuainiaoRequest(XLDevice device, DeviceCallback listener,
			int retCode) {
		super(device, null, null, null);
		setListener(new TurnonKuainiaoSuccessListener(this));
		setErrorListener(new TurnonKuainiaoErrorListener(this));
	}

	@Override
	protected String getBaseUrl() {
		StringBuilder sb = new StringBuilder();

		sb.append(isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 9,
				2) : DeviceUrls.buildPreferredUrl(
				getReqDev(), 9, 2));
		sb.append("action=on");
		// User info is fetched from LoginHelper on every URL build, so each try reflects the
		// current login. The values go into the query without URL encoding.
		sb.append("&jsq_sessionid=").append(LoginHelper.getInstance().getUserInfo().getSessionId());
		sb.append("&jsq_userid=").append(LoginHelper.getInstance().getUserInfo().getUserId());
		sb.append("&management=1");
		sb.append("&businesstype=" + LoginHelper.getInstance().getUserInfo().getBusinessType());
		return sb.toString();
	}

	private Observable<KuainiaoStatusResponse> observableCache;

	public Observable<KuainiaoStatusResponse> getObservable() {
		if (observableCache != null) {
			return observableCache;
		} else {
			// The single true item is mapped by TurnonKuainiaoFunc to the inner Observable for
			// each subscription; this outer Observable is cached after the first call.
			observableCache = Observable.just(true).flatMap(
					new TurnonKuainiaoFunc(this));
			return observableCache;
		}
	}

}
