/*
 * Describes a GET request for a device's storage space, addressed by pid. Its result is delivered
 * through an RxJava Observable of RemoteDownloadBoxSpaceResponse, not through the callbacks.
 * getBoxSpaceObservable builds that chain once from BoxSpaceOnSubscribe and BoxSpaceMapper, and
 * both are handed this request.
 */
package com.cyvolio.timealbum.net.task.RemoteDownload;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.net.response.RemoteDownloadBoxSpaceResponse;
import com.cyvolio.timealbum.tools.UrlConfig;

import rx.Observable;

/**
 * 获取盒子空间
 */
public class RemoteDownloadBoxSpaceReqTask extends RemoteDownloadAbstractRequest {
    static String TAG = RemoteDownloadBoxSpaceReqTask.class.getSimpleName();
    private String pid;

    private Observable<RemoteDownloadBoxSpaceResponse> boxSpaceObservable;

    public RemoteDownloadBoxSpaceReqTask(String pid) {
        this.pid = pid;
    }

    @Override
    public void onSuccess(String body) {

    }

    @Override
    public void onFailure(int statusCode, VolleyError error) {

    }

    @Override
    public String getPath() {
        return null;
    }


    @Override
    public String getUrl() {
        StringBuilder url = new StringBuilder(UrlConfig.boxSpaceUrl);
        url.append("?pid=").append(pid);
        url.append(getUrlSuffix());
        return url.toString();
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    public Observable<RemoteDownloadBoxSpaceResponse> getBoxSpaceObservable() {
        // Created on the first call and cached, so later calls return the same chain.
        if (boxSpaceObservable == null) {
            boxSpaceObservable = Observable.create(
                    new BoxSpaceOnSubscribe(this))
                    .map(new BoxSpaceMapper(this)
            );
        }
        return boxSpaceObservable;
    }
}
