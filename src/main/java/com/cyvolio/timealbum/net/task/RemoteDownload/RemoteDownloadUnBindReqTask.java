/*
 * Unbinds the given pid from the cloud account over a GET request and reports the server's rtn
 * code. Results reach callers in two ways. The onSuccess and onFailure callbacks post a
 * UserDataEvent on EventBus. getObservable offers an Rx stream, built from UnBindOnSubscribe and
 * UnBindMapper, that emits the rtn as an Integer.
 */
package com.cyvolio.timealbum.net.task.RemoteDownload;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.event.UserDataEvent;
import com.cyvolio.timealbum.tools.UrlConfig;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class RemoteDownloadUnBindReqTask extends RemoteDownloadAbstractRequest {

    /**
     * Package-visible and static so that UnBindOnSubscribe can log under the same tag.
     */
    static String TAG = RemoteDownloadUnBindReqTask.class.getName();
    private String pid;

    private Observable<Integer> observable;

    public RemoteDownloadUnBindReqTask(String pid) {
        this.pid = pid;
    }

    @Override
    public String getUrl() {
        StringBuffer sb = new StringBuffer();
        // Produces cloudUnbindUrl?pid=<pid> followed by the shared suffix from getUrlSuffix.
        sb.append(UrlConfig.cloudUnbindUrl);
        sb.append("?pid=");
        sb.append(pid);
        sb.append(getUrlSuffix());
        XLLog.d(TAG, "Url=" + sb.toString());
        return sb.toString();
    }

    @Override
    public String getPath() {
        // Null body, matching the GET method.
        return null;
    }

    @Override
    public void onSuccess(String response) {
        XLLog.d(TAG, "response=" + response);
        try {
            JSONObject json = new JSONObject(response);
            // A missing or non-numeric rtn also throws JSONException and ends up in the -2 branch.
            int rtn = json.getInt("rtn");
            EventBus.getDefault().post(new UserDataEvent(getRequestId(), rtn, getTag()));
        } catch (JSONException e) {
            e.printStackTrace();
            EventBus.getDefault().post(new UserDataEvent(getRequestId(), -2, getTag()));
        }
    }

    @Override
    public void onFailure(int code, VolleyError error) {
        XLLog.d(TAG, "handleError " + error.getLocalizedMessage());
        // Network failures are reported as -1, separate from the -2 used for unreadable replies.
        EventBus.getDefault().post(new UserDataEvent(getRequestId(), -1, getTag()));
    }


    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    public Observable<Integer> getObservable() {
        // Built lazily once and then reused. Because Observable.create is cold, every subscribe
        // still triggers a new request through UnBindOnSubscribe.
        if (null == observable) {
            Observable.OnSubscribe<String> onSubscribe = new UnBindOnSubscribe(this);
            Observable<String> baseObservable = Observable.create(onSubscribe);
            observable = baseObservable.map(new UnBindMapper(this));
        }
        return observable;
    }
}
