/*
 * Queries a status from the device with action=query, adding the session id, user id and business
 * type of the logged-in user from LoginHelper. The listeners take only the request, and
 * getStatusObservable wraps the call and maps it to KuainiaoStatusResponse.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.net.response.KuainiaoStatusResponse;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import rx.Observable;

public class DevQueryKuainiaoStatusRequest extends DevCachedUrlRequest{
    static final String TAG = DevQueryKuainiaoStatusRequest.class.getSimpleName();
    private Observable<KuainiaoStatusResponse> statusObservable;
    /**
     * Sent unchanged as the force query value; it defaults to 0.
     */
    private int force = 0;

    public DevQueryKuainiaoStatusRequest(XLDevice reqDev, int force, DeviceCallback deviceCallback, int requestId) {
        super(reqDev, null, null, null);
        this.force = force;
        // Unlike the other requests in this package, these listeners receive only this request,
        // not deviceCallback or requestId.
        setListener(new KuainiaoStatusListener(this));
        setErrorListener(new KuainiaoStatusErrorListener(this));
    }

    @Override
    protected String getBaseUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 9, 2)
                : DeviceUrls.buildPreferredUrl(getReqDev(), 9, 2));

        sb.append("action=query");
        // User info is read when the URL is built, not when the request is constructed, so it
        // reflects the login state at send time.
        sb.append("&jsq_sessionid=").append(LoginHelper.getInstance().getUserInfo().getSessionId());
        sb.append("&jsq_userid=").append(LoginHelper.getInstance().getUserInfo().getUserId());
        sb.append("&management=1");
        sb.append("&businesstype=" + LoginHelper.getInstance().getUserInfo().getBusinessType());
        // For example, force 1 appends "&force=1".
        sb.append("&force=" + force);
        return sb.toString();
    }

    /**
     * Created lazily once and then reused by later callers.
     */
    public Observable<KuainiaoStatusResponse> getStatusObservable() {
        if (statusObservable == null) {
            statusObservable = Observable.create(new KuainiaoStatusOnSubscribe(this))
                .map(new KuainiaoStatusMapper(this));
        }
        return statusObservable;
    }
}
