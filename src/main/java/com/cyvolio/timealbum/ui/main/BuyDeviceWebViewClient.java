/*
 * Watches page loads for BuyDeviceWebViewActivity. When a page finishes, it copies the page title
 * into the activity's title bar. Links with the weixin scheme are handed to the system as an
 * intent instead of loading in the WebView, and other URLs get the default handling.
 */
package com.cyvolio.timealbum.ui.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

class BuyDeviceWebViewClient extends WebViewClient {

    /**
     * Used only to reach titleBar, which must be set before the first page finishes.
     */
    final BuyDeviceWebViewActivity activity;

    BuyDeviceWebViewClient(BuyDeviceWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        String title = view.getTitle();
        // A null or empty page title leaves the text already in the bar.
        if (!TextUtils.isEmpty(title)) {
            activity.titleBar.getTitleText().setText(title);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 支持微信外跳
        if (url != null && url.startsWith("weixin://")) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // The parsed intent is limited to browsable activities, and any explicit component
                // or selector from the URI is cleared, so the system resolves it by its data and
                // category alone.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                view.getContext().startActivity(intent);
            } catch (URISyntaxException | ActivityNotFoundException e) {
                e.printStackTrace();
            }
            // Returns true even when parsing or launching fails, so the WebView never tries to
            // load the weixin URL itself.
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
