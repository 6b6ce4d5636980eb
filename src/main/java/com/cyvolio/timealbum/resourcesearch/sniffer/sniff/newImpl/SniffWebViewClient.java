/*
 * Web view client that keeps every navigation inside this web view. When a page starts, it shows
 * the title progress bar, records the page address, and schedules a favorites check for 1.5
 * seconds later. When a page finishes, it hides the bar and injects the download script.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff.newImpl;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvolio.library.utils.XLLog;

class SniffWebViewClient extends WebViewClient{

    final SniffActivity activity;

    SniffWebViewClient(SniffActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        XLLog.d(SniffActivity.TAG, "shouldOverrideUrlLoading--url=" + url);
        // Returning false lets the WebView load the URL itself instead of passing it to another
        // app.
        return false;
    }
    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.d(SniffActivity.TAG, "onPageStarted--url=" + url);
        activity.titleProgressBar.setVisibility(View.VISIBLE);
        activity.pageAddress = url;
        // FavoriteStateTask runs 1500 ms later on the activity handler and may rewrite pageAddress
        // by stripping its scheme and trailing slash.
        activity.handler.postDelayed(new FavoriteStateTask(this), 1500);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d("liu.js", "onPageFinished--url=" + url);
        activity.titleProgressBar.setVisibility(View.GONE);
        // The script is injected after every finished page load, once the progress bar is hidden.
        activity.injectDownloadScript(view);
    }

}
