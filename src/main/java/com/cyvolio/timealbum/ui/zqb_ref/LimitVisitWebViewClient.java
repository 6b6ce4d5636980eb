package com.cyvolio.timealbum.ui.zqb_ref;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

class LimitVisitWebViewClient extends WebViewClient {

    final LimitVisitGuideWebActivity activity;

    LimitVisitWebViewClient(LimitVisitGuideWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // JsBridge checks pageUrl before handing out the session token and jump key, so it must
        // track the page that is now starting.
        activity.pageUrl = url;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        final String title = view.getTitle();
        if (!TextUtils.isEmpty(title)) {
            activity.titleText.setText(title);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean ret = true;
        // The link is parsed as an intent URI. Adding the BROWSABLE category and clearing the
        // component and selector leave only activities that accept browsable links able to handle
        // it. The method returns true even when parsing or launching fails, so the WebView never
        // loads this scheme itself.
        if (url != null && url.startsWith("weixin://")) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                view.getContext().startActivity(intent);
            } catch (URISyntaxException | ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else
            ret = super.shouldOverrideUrlLoading(view, url);
        return ret;
    }
}
