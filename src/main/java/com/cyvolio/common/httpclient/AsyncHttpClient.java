/*
 * Each request goes from send to a pool task that runs execute, which opens an HttpURLConnection,
 * sets headers and timeouts, writes any body, reads the status and body, closes the connection and
 * then calls onSuccess or onFailure once. A status outside 200–299 becomes an
 * HttpResponseException, and it is passed on with the body that was read. I/O and runtime errors
 * also go to onFailure, with whatever body had been read by then, often empty. The pool is read
 * when a request is submitted and the timeout when it runs, so changing either affects only later
 * requests.
 */
package com.cyvolio.common.httpclient;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends HTTP requests on a thread pool and tells each request's listener of the outcome on the
 * worker thread. The Context arguments are accepted for the callers' sake and not used.
 */
public class AsyncHttpClient {

    /**
     * Ten seconds, used for both the connect and the read timeout unless setTimeout changes it.
     */
    private static final int DEFAULT_TIMEOUT_MS = 10 * 1000;

    private ExecutorService threadPool;
    private int timeout = DEFAULT_TIMEOUT_MS;

    public AsyncHttpClient() {
        // A cached pool starts a thread for each concurrent request and reuses idle ones.
        threadPool = Executors.newCachedThreadPool();
    }

    /**
     * Requests already submitted stay on the old pool; only later send calls use this one.
     */
    public void setThreadPool(ExecutorService threadPool) {
        this.threadPool = threadPool;
    }

    /** Connect and read timeout in milliseconds. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void get(Context context, String url, Header[] headers, BaseHttpClientListener listener) {
        // A null body keeps execute from opening the output stream, so GET carries no payload.
        send("GET", url, headers, null, listener);
    }

    public void post(Context context, String url, Header[] headers, byte[] body, BaseHttpClientListener listener) {
        send("POST", url, headers, body, listener);
    }

    private void send(final String method, final String url, final Header[] headers, final byte[] body,
                      final BaseHttpClientListener listener) {
        // Returns at once and drops the Future, so the caller learns the outcome only through the
        // listener.
        threadPool.submit(new Runnable() {
            @Override
            public void run() {
                execute(method, url, headers, body, listener);
            }
        });
    }

    /**
     * Runs on the calling thread, so a direct caller gets the listener call before this returns.
     */
    void execute(String method, String url, Header[] headers, byte[] body, BaseHttpClientListener listener) {
        HttpURLConnection conn = null;
        // Starts empty so that onFailure never gets a null body, even when the connection fails
        // before anything is read.
        byte[] response = new byte[0];
        int status = 0;
        Header[] responseHeaders = null;
        Throwable error = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            if (headers != null) {
                for (Header h : headers) {
                    conn.setRequestProperty(h.getName(), h.getValue());
                }
            }
            // setDoOutput must come before getOutputStream, and the whole body is written before
            // getResponseCode waits for the answer.
            if (body != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            status = conn.getResponseCode();
            // From 400 up the body is in the error stream, since getInputStream would throw
            // instead; a null error stream becomes an empty array in readAll.
            response = readAll(status >= 400 ? conn.getErrorStream() : conn.getInputStream());
            responseHeaders = headersOf(conn);
            // A non-2xx answer below 400 also fails here, e.g. 304 gives
            // HttpResponseException(304, message) with the body read from the input stream.
            if (status < 200 || status >= 300) {
                error = new HttpResponseException(status, conn.getResponseMessage());
            }
        } catch (IOException e) {
            error = e;
        } catch (RuntimeException e) {
            error = e;
        } finally {
            // Disconnects before the listener runs, so the connection is released even when a
            // callback is slow.
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (error == null) {
            listener.onSuccess(status, responseHeaders, response);
        } else {
            listener.onFailure(error, response);
        }
    }

    /**
     * Copies the stream in 8 KB reads and closes it even when a read throws; a null stream gives
     * an empty array.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Gives one Header per value, so a name with two values appears twice; the null key, which
     * holds the status line, is skipped.
     */
    private static Header[] headersOf(HttpURLConnection conn) {
        List<Header> list = new ArrayList<Header>();
        for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
            if (e.getKey() == null) {
                continue;
            }
            for (String value : e.getValue()) {
                list.add(new BasicHeader(e.getKey(), value));
            }
        }
        return list.toArray(new Header[list.size()]);
    }
}
