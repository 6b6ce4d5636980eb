package com.cyvolio.timealbum.ui.xzbmain.banner;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvolio.library.utils.XLLog;

/**
 * Keeps the banner's pages in this web view. Links that are no web address (another app's
 * scheme) go to the app that handles them; the title comes from ChromeClient. The page shown is
 * noted for the bridge, which answers the ad's own host only.
 */
class AdWebViewClient extends WebViewClient {
    final BannerAdWebViewActivity activity;

    AdWebViewClient(BannerAdWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.pageUrl = url;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                activity.startActivity(intent);
            } catch (Exception e) {
                XLLog.d(BannerAdWebViewActivity.TAG, "no app for " + url);
            }
            return true;
        }
        return false;
    }
}
