/*
 * Keeps a single AsyncHttpClient for all offline-space requests.
 */
package com.cyvolio.common.lixian.base;

import com.cyvolio.common.httpclient.AsyncHttpClient;
import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.timealbum.tools.UrlConfig;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Posts offline-space packages to the server named by UrlConfig.lixianServerUrl.
 */
public class XLLixianRequestHandler {

    private static final XLLixianRequestHandler HANDLER = new XLLixianRequestHandler();

    private final AsyncHttpClient client = new AsyncHttpClient();

    public static XLLixianRequestHandler getHandler() {
        return HANDLER;
    }

    /**
     * Sends the encoded package as an octet-stream body; the listener runs on the client's worker
     * thread, so the requests hand results to fireListener to reach the main thread.
     */
    public void post(byte[] data, BaseHttpClientListener listener) {
        client.post(null, UrlConfig.lixianServerUrl, new Header[]{
                new BasicHeader("Content-Type", "application/octet-stream")}, data, listener);
    }
}
