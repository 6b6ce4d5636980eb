/*
 * Copies each non-empty title the WebView reports into the owning activity's title bar, which
 * setupWebView leaves blank; a null or empty title keeps the previous text.
 */
package com.cyvolio.timealbum.ui.xzbmain.banner;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ChromeClient extends WebChromeClient {
    final BannerAdWebViewActivity activity;

    ChromeClient(BannerAdWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (!TextUtils.isEmpty(title)) {
            activity.titleBar.getTitleText().setText(title);
        }
    }
}
