/*
 * Lazily created singleton that owns one Volley RequestQueue and turns ApiRequest objects into
 * Volley string requests. sendRequest and sendBinaryRequest each build a request whose listeners
 * call back into the ApiRequest. Each then stores it as the current request and queues it through
 * start(). Only the newest request is kept, so cancel() reaches that one alone, while cancelAll()
 * cancels everything queued.
 */
package com.cyvolio.timealbum.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.cyvolio.timealbum.TimeAlbumApplication;

import java.io.File;

/**
 * 
 * 请求的管理者 此为单例模式
 */
public class RequestManager<T> implements RequestHandle {

    private static RequestManager instance;

    private static Context appContext;

    private RequestQueue requestQueue;

    private Request<String> currentRequest;

    private RequestManager() {
        // Must be set before getRequestQueue runs, because the queue is built from this context.
        appContext = TimeAlbumApplication.getContext();
        requestQueue = getRequestQueue();
    }

    /**
     * Returns an instance of RequestManager
     */
    public static synchronized RequestManager getInstance() {
        if (null == instance) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * Builds and starts a queue with 40 network threads and a disk cache in a "volley" folder
     * under the app cache directory. A negative size such as -1 uses the cache's default size.
     */
    public static RequestQueue newRequestQueue(Context context, HttpStack stack, int maxDiskCacheBytes) {
        File cacheDir = new File(context.getCacheDir(), "volley");

        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // For example, package "com.example" with versionCode 12 gives "com.example/12". If
            // the package is not found, the agent stays "volley/0". Only the HttpClientStack,
            // chosen below API 9, uses it.
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (stack == null) {
            if (Build.VERSION.SDK_INT >= 9) {
                stack = new HurlStack();
            } else {
                stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
            }
        }

        Network network = new BasicNetwork(stack);

        RequestQueue queue;
        if (maxDiskCacheBytes <= -1) {
            // No maximum size specified
            queue = new RequestQueue(new DiskBasedCache(cacheDir), network, 40);
        } else {
            // Disk cache size specified
            queue = new RequestQueue(new DiskBasedCache(cacheDir, maxDiskCacheBytes), network, 40);
        }

        queue.start();
        return queue;
    }

    public RequestQueue getRequestQueue() {
        // lazy initialize the request queue, the queue instance will be
        // created when it is accessed for the first time
        if (requestQueue == null) {
            requestQueue = newRequestQueue(appContext.getApplicationContext(), null, -1);
        }

        return requestQueue;
    }

    /**
     * Adds any Volley request to the shared queue, creating the queue first if needed.
     */
    public <T> void addRequest(Request<T> req) {
        getRequestQueue().add(req);
    }

    /** The same as sendRequest. */
    public void addRequest(ApiRequest task) {
        sendRequest(task);
    }

    /**
     * 准备并执行发送请求
     */
    public synchronized void sendRequest(final ApiRequest callback) {
        // The plain path builds its request from getPath. Responses go to SendResponseListener,
        // and every error goes to SendErrorListener with code 101.
        currentRequest = new ApiRequest2<String>(callback.getMethod(), callback.getUrl(), callback.getHeaders(),
                callback.getPath(), new SendResponseListener(this, callback), new SendErrorListener(this, callback));
        // Keeps these responses out of the disk cache, in both storing and serving.
        currentRequest.setShouldCache(false);
        start();
    }

    @SuppressWarnings("unchecked")
    public synchronized void sendBinaryRequest(final ApiRequest callback) {
        // The binary path sends the getBody bytes through GzipStringRequest, which inflates gzip
        // responses.
        currentRequest = new GzipStringRequest<String>(callback.getMethod(), callback.getUrl(), callback.getHeaders(),
                callback.getBody(), new BinaryResponseListener(this, callback), new BinaryErrorListener(this,
                        callback));
        currentRequest.setShouldCache(false);
        start();

    }

    @Override
    public void start() {
        // Does nothing until a request has been built.
        if (currentRequest != null) {
            addRequest(currentRequest);
        }
    }

    @Override
    public void cancel() {
        if (currentRequest != null) {
            currentRequest.cancel();
        }
    }

    public void cancelAll() {
        getRequestQueue().cancelAll(new CancelAllFilter(this));
    }

}
