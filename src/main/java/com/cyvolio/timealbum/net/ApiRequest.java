/*
 * Base for API calls that RequestManager sends. Each instance takes a process-wide numeric id at
 * creation, carries an arbitrary tag, and builds its headers from three overridable values. send()
 * hands the request to the shared RequestManager's plain string path. Subclasses supply the URL,
 * the method and the handling of results.
 */
package com.cyvolio.timealbum.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class ApiRequest implements RequestCallback {

    /**
     * Set from the shared counter in the constructor. setRequestId can replace it, and getCookie
     * returns whatever value is current.
     */
    private int requestId = 0;
    private Object tag;

    public ApiRequest() {
        requestId = nextRequestId();
    }

    private static int nextIdCounter = 0;

    /**
     * Synchronized on the class so that requests built on different threads never get the same id.
     * Ids start at 0 and rise by one per instance.
     */
    private static synchronized int nextRequestId() {
        return nextIdCounter++;
    }

    public String urlEncode(String url) {
        // A null input yields the empty string. URLEncoder uses form encoding, so for example "a
        // b&c" becomes "a+b%26c".
        String result = "";
        if(url != null) {
            try {
                result = URLEncoder.encode(url, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public String getContentEncoding() {
        return null;
    }

    @Override
    public String getAcceptEncoding() {
        return null;
    }

    @Override
    public String getCookieHeader() {
        return null;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on each call. A header is added only when its value is non-null, so
        // with the defaults here the map is empty.
        Map<String, String> result = new HashMap<String, String>();
        String cookie = this.getContentEncoding();
        if(cookie != null) {
            result.put("Cookie", cookie);
        }
        String contentType = this.getCookieHeader();
        if(contentType != null) {
            result.put("Content-Type", contentType);
        }
        if(getAcceptEncoding() != null) {
            result.put("Accept-Encoding", getAcceptEncoding());
        }
        return result;
    }

    @Override
    public byte[] getBody() {
        return null;
    }

    /**
     * The text body; null sends none.
     */
    @Override
    public String getPath() {
        return null;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public Object getTag() {
        return tag;
    }

    /** The id that the request's result events carry. */
    public int getCookie() {
        return getRequestId();
    }

    /** The same as getTag(). */
    public Object getUserData() {
        return tag;
    }

    /** The same as setTag(). */
    public void setUserData(Object userData) {
        this.tag = userData;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public void send() {
        RequestManager.getInstance().sendRequest(this);
    }

}
