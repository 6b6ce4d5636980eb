/*
 * WebChromeClient for the web page activity. Both overrides only call the default behaviour, so
 * progress updates and JavaScript alerts are handled the way WebView handles them by default.
 */
package com.cyvolio.timealbum.ui.qrcode;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebPageChromeClient extends WebChromeClient {

    final QRCodeWebPageActivity activity;

    WebPageChromeClient(QRCodeWebPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }
}
