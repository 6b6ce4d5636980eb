/*
 * Links the loading indicator to WebView load events: it is shown when a page starts and dismissed
 * when the page finishes or a load error occurs. URL loads are logged and left to WebView's
 * default handling.
 */
package com.cyvolio.timealbum.ui.qrcode;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebPageViewClient extends WebViewClient {

    final QRCodeWebPageActivity activity;

    WebPageViewClient(QRCodeWebPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Log.i(activity.TAG, "onPageStarted url : " + url);
        // Each page start shows the indicator again, for example after a redirect; the finish or
        // error callback dismisses it.
        activity.showLoading("加载中...", false);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.w(activity.TAG, "onPageFinished url : " + url);
        super.onPageFinished(view, url);
        activity.dismissLoading();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Log.w(activity.TAG, "onReceivedError : errorCode : " + errorCode + " , description : " + description);
        // Dismissing on error as well means a failed load does not leave the indicator showing.
        activity.dismissLoading();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.w(activity.TAG, "shouldOverrideUrlLoading url : " + url);
        // The default result lets the WebView load the url itself rather than hand it to another
        // app.
        return super.shouldOverrideUrlLoading(view, url);
    }
}
