/*
 * Base Volley request for device calls: it delivers each reply as a String, sends fixed JSON and
 * close headers, and retries a failed request once by itself. The first-try flag starts true. On
 * the first error with retry enabled, the flag is cleared, the subclass is told through
 * onRetryStart, and the same request is queued again. Subclasses read the flag in getBaseUrl to
 * switch to the preferred address. The sync and Observable helpers swap in a RequestFuture as both
 * listeners, displacing any callback listeners.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.RequestFuture;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.tools.GsonProvider;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;

abstract public class _DevBaseRequest extends Request<String> {
    private Response.Listener<String> mListener;
    private Response.ErrorListener mErrorListener;
    private XLDevice mXLDevice;
    private boolean mShouldRetry = true;
    protected static final String MSG_OK = "ok";

    public XLDevice getReqDev() {
        return mXLDevice;
    }

    /**
     * Instance field taken from the runtime class, so log lines name the concrete request.
     */
    protected final String TAG = this.getClass().getSimpleName();

    /**
     * Shared by the retry check and isFirstTry; it is cleared once and never set back, so a
     * request object retries at most once.
     */
    AtomicBoolean mFirstTry = new AtomicBoolean(true);

    public void setReqDev(XLDevice device) {
        this.mXLDevice = device;
    }

    protected void setListener(Response.Listener listener) {
        this.mListener = listener;
    }

    protected void setErrorListener(Response.ErrorListener errorListener) {
        this.mErrorListener = errorListener;
    }

    public _DevBaseRequest(XLDevice device, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
        // deliverError is overridden to use this field, so a later setErrorListener call takes
        // effect.
        this.mErrorListener = errorListener;
        this.mXLDevice = device;
        setShouldCache(false);
        // 10 s timeout with zero Volley retries, which leaves the single retry to deliverError.
        setRetryPolicy(new DefaultRetryPolicy(10000,
                0, 1.0f));
    }

    /**
     * Built lazily once and reused for every attempt.
     */
    Map<String, String> mHeaders;

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        if (mHeaders == null) {
            mHeaders = new HashMap<>();
            mHeaders.put("Content-Type","application/json");
            mHeaders.put("Connection", "close");
        }
        return mHeaders;
    }

    private final boolean checkShouldRetryAndRetry() {
        // Both conditions must hold: retry is enabled and no retry has happened yet. The flag is
        // cleared before the request is queued again, so a second failure falls through to the
        // error listener.
        boolean ret = getShoudRetry() && mFirstTry.get();
        if (ret) {
            mFirstTry.set(false);
            retry();
        }
        return ret;
    }

    private void retry() {
        Log.i("Time", "retry again, " + TAG);
        onRetryStart();
        // Re-adds this same object, so its listeners, params and state carry over to the second
        // attempt.
        RequestManager.getInstance().getRequestQueue().add(this);
    }

    protected boolean isFirstTry() {
        return mFirstTry.get();
    }

    /**
     * @return true:失败后立即进行重试
     */
    public boolean getShoudRetry() {
        return mShouldRetry;
    }

    public _DevBaseRequest setShouldRetry(boolean mShouldRetry) {
        this.mShouldRetry = mShouldRetry;
        return this;
    }

    @Override
    final public void deliverError(VolleyError volleyError) {
        // The retry check runs first; when it re-queues, this error is dropped. The listener is
        // told only when no retry happens.
        if (!checkShouldRetryAndRetry() && mErrorListener != null) {
            mErrorListener.onErrorResponse(volleyError);
        }
    }

    @Override
    public String getCacheKey() {
        // Uses the device's hardware version as the cache key, though caching is turned off in the
        // constructor.
        return getReqDev().getHardwareVersion();
    }

    @Override
    protected final void deliverResponse(String s) {
        if (mListener != null) {
            mListener.onResponse(s);
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Decodes with the charset named in the headers; if that charset is unsupported, the
            // platform default is used.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    protected abstract void onRetryStart();

    //-------------Request方法，内部使用RxJava Observable实现-----------------------
    //同步
    protected <T> T sendSyncRequest(Class<T> tClass) {
        // RequestFuture blocks the caller until Volley delivers, so this must not run on the
        // thread Volley delivers on.
        RequestFuture<String> future = RequestFuture.newFuture();
        setListener(future);
        setErrorListener(future);
        RequestManager.getInstance().getRequestQueue().add(this);
        T response = null;
        try {
            // Any failure, from a network error to unparseable JSON, is swallowed and yields null;
            // parsing uses the compact Gson instance.
            response = GsonProvider.getInstance().getGsonCompact().fromJson(future.get(), tClass);
        } catch (Exception e) {

        }
        return response;
    }

    public <T> Observable<T> getJsonResponseObservable(final Class<T> tClass) {
        // The flatMap function runs only when the single true value is emitted, that is, on
        // subscription, so nothing is queued until someone subscribes.
        return Observable.just(true).flatMap(new SubscribeClassRequestFunc<String, T>(this, tClass));
    }

    public <T> Observable<T> sendOnSubscribe(Class<T> tClass) {
        // Unlike getJsonResponseObservable, this queues the request at once, before any
        // subscription. Subscribing then waits on the future and maps the string through
        // ParseResponseFunc.
        RequestFuture<String> future = RequestFuture.newFuture();
        setListener(future);
        setErrorListener(future);
        RequestManager.getInstance().getRequestQueue().add(this);
        XLLog.d("request", "request sent:" + TAG);
        return Observable.from(future).map(new ParseResponseFunc<T>(this, tClass));
    }

    public Observable<String> getRawResponseObservable() {
        // Deferred like getJsonResponseObservable, but it emits the raw reply string without
        // parsing.
        return Observable.just(true).flatMap(new SubscribeRequestFunc<String, String>(this));
    }

    public Observable<String> sendOnSubscribe() {
        RequestFuture<String> future = RequestFuture.newFuture();
        setListener(future);
        setErrorListener(future);
        RequestManager.getInstance().getRequestQueue().add(this);
        // Queued immediately; the Observable emits the raw string once the future completes.
        return Observable.from(future);
    }
}
