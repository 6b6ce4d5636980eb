package com.cyvolio.timealbum.net;

import com.android.volley.VolleyError;

import java.util.Map;

/**
 * Contract that RequestManager reads to build a Volley request. It supplies the URL, method,
 * headers and body. RequestManager reports back through it with the response text, or with a
 * failure code and the Volley error.
 */
public interface RequestCallback <T> {

    public String getUrl();

    public void onSuccess(String response);

    public void onFailure(int errorCode, VolleyError error);

    public String getPath();

    public int getMethod();

    public String getCookieHeader();

    public String getContentEncoding();

    public String getAcceptEncoding();

    public Map<String, String> getHeaders();

    public byte[] getBody();

    public void send();

}
