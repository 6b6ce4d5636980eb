package com.cyvolio.timealbum.net.observable;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.cyvolio.timealbum.net.ApiRequest2;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import rx.Observable;
import rx.functions.Func1;

/**
 * The signed-in user's nearby-share switch on the share-settings server (UrlConfig.shareSettingBaseUrl).
 * The request is sent when the Observable is subscribed, and blocks that thread until the raw reply.
 */
public class NearbySettingsObservable {

    /**
     * The query reply, which reads as an XL9UserInfo.
     */
    public static Observable<String> getQueryObservable() {
        return get("/nearby/query?userid=" + userId());
    }

    /**
     * The set reply, whose "ret" is 0 on success; on is 1 for on and 0 for off.
     */
    public static Observable<String> getSetObservable(int on) {
        return get("/nearby/set?userid=" + userId() + "&nearbyshare=" + on);
    }

    private static String userId() {
        return LoginHelper.getInstance().getUserInfo().getUserId();
    }

    private static Observable<String> get(String path) {
        return Observable.just(UrlConfig.shareSettingBaseUrl + path).map(new Func1<String, String>() {
            @Override
            public String call(String url) {
                RequestFuture<String> future = RequestFuture.newFuture();
                ApiRequest2<String> request = new ApiRequest2<String>(Request.Method.GET, url, null, null, future, future);
                request.setShouldCache(false);
                RequestManager.getInstance().addRequest(request);
                try {
                    return future.get();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
