/*
 * Builds upgrade-query bodies for the app or the box firmware and turns each into an Observable
 * that posts the body through Volley and parses the reply. getSoftObservable and getHardObservable
 * fill an XLCheckUpdateReq from application state and the device's MAC address, then pass the
 * serialized body to query. The request is made inside map, so each subscription sends a fresh
 * request. A network or parse failure reaches the subscriber as onError.
 */
package com.cyvolio.timealbum.net.observable;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.net.request.XLCheckUpdateReq;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUpdateInfoResponse;
import com.cyvolio.timealbum.net.ApiRequest2;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.net.response.QueryUpdateResponse;
import com.cyvolio.timealbum.tools.DeviceNameFormatter;
import com.cyvolio.timealbum.tools.GsonProvider;
import com.cyvolio.timealbum.tools.UrlConfig;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * Asks the upgrade server whether a newer app (soft) or box firmware (hard) is out. The query is
 * sent when the Observable is subscribed, and blocks that thread until the answer.
 */
public class QueryUpdateObservable {

    private static final String TAG = QueryUpdateObservable.class.getSimpleName();
    private static final String SOFT_PATH = "/upgradesvr/timecloud/software/upgradeQuery";
    private static final String HARD_PATH = "/upgradesvr/timecloud/hardware/upgradeQuery";

    public static Observable<QueryUpdateResponse> getSoftObservable() {
        XLCheckUpdateReq.SoftQueryReq req = new XLCheckUpdateReq.SoftQueryReq();
        req.platform = TimeAlbumApplication.getInstance().getPackageName();
        req.did = DeviceNameFormatter.getMacAddress();
        req.softwareVersion = TimeAlbumApplication.versionName;
        // The app query carries no firmware version; only the hard query fills one.
        req.hardwareVersion = "";
        req.androidVersion = android.os.Build.VERSION.RELEASE;
        req.channel = "0";
        return query(SOFT_PATH, req.toUrlString());
    }

    public static Observable<QueryUpdateResponse> getHardObservable(DevUpdateInfoResponse deviceInfo) {
        XLCheckUpdateReq.HardQueryReq req = new XLCheckUpdateReq.HardQueryReq();
        req.platform = TimeAlbumApplication.getInstance().getPackageName();
        req.did = DeviceNameFormatter.getMacAddress();
        req.softwareVersion = TimeAlbumApplication.versionName;
        // A null deviceInfo sends an empty firmware version instead of failing.
        req.hardwareVersion = deviceInfo == null ? "" : deviceInfo.getLocalVersion();
        return query(HARD_PATH, req.toUrlString());
    }

    /**
     * json is held by Observable.just and mapped on subscribe, so subscribing twice posts twice.
     */
    private static Observable<QueryUpdateResponse> query(final String path, final String json) {
        return Observable.just(json).map(new Func1<String, QueryUpdateResponse>() {
            @Override
            public QueryUpdateResponse call(String body) {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                // The one future serves as both the success and the error listener, so get()
                // either returns the body or throws the Volley error wrapped in an
                // ExecutionException.
                RequestFuture<String> future = RequestFuture.newFuture();
                ApiRequest2<String> request = new ApiRequest2<String>(Request.Method.POST,
                        UrlConfig.upgradeBaseUrl + path, headers, body, future, future);
                // Turning the cache off means each query goes to the server instead of reusing an
                // earlier reply.
                request.setShouldCache(false);
                RequestManager.getInstance().addRequest(request);
                try {
                    // Blocks the subscribing thread with no time limit until Volley delivers a
                    // success or an error.
                    String reply = future.get();
                    XLLog.d(TAG, "upgradeQuery reply: " + reply);
                    // Gson returns null for an empty reply, so the subscriber can receive null
                    // rather than an error.
                    return GsonProvider.getInstance().getGson().fromJson(reply, QueryUpdateResponse.class);
                } catch (Exception e) {
                    // Wrapping the checked exception lets map turn it into onError for the
                    // subscriber.
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
