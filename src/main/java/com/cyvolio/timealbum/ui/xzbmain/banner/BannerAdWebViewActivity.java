/*
 * Shows a banner ad's target page in a JavaScript-enabled WebView and gives the page a small
 * bridge, named mobileClient, to check for or launch installed apps, open a link in another app,
 * or step back. launch() puts the URL into the intent. onCreate reads it before setupWebView,
 * which loads it or finishes the activity when it is null or empty. The bridge's app and browser
 * calls act only while the current page's host equals the ad URL's host, ignoring case; pageUrl
 * carries the current page between the WebView client and the bridge. Both the back key and the
 * page's goBack walk WebView history before leaving.
 */
package com.cyvolio.timealbum.ui.xzbmain.banner;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.a.EmptyHolder;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.view.TitleBarView;

public class BannerAdWebViewActivity extends TABaseActivity {
    static final String TAG = BannerAdWebViewActivity.class.getSimpleName();
    public static final String EXTRA_JUMP_URL = "jump_url";
    TitleBarView titleBar;
    WebView webView;

    private String jumpUrl;
    // the page now shown, noted by AdWebViewClient; the bridge answers pages on the ad's own host only
    volatile String pageUrl;
    /**
     * Bound to the main looper because bridge methods are called on a WebView background thread,
     * and the WebView may only be touched on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private WebViewClient webViewClient = new AdWebViewClient(this);
    private WebChromeClient chromeClient = new ChromeClient(this);

    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, BannerAdWebViewActivity.class);
        intent.putExtra(EXTRA_JUMP_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_webview_activity);
        // Must run before setupWebView, which reads jumpUrl to choose between loading the page and
        // finishing.
        readJumpUrl();
        setupWebView();
    }

    private void readJumpUrl() {
        jumpUrl = getIntent().getStringExtra(EXTRA_JUMP_URL);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void setupWebView() {
        titleBar = (TitleBarView) ButterKnife.findById(this, R.id.topbar);
        titleBar.getTitleText().setText("");
        webView = (WebView) ButterKnife.findById(this, R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // The page reaches this object as window.mobileClient; only methods marked
        // @JavascriptInterface can be called from script.
        webView.addJavascriptInterface(new AdWebJsInterface(), "mobileClient");
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        // A null or empty URL closes the activity at once instead of leaving a blank page.
        if (!TextUtils.isEmpty(jumpUrl)) {
            webView.loadUrl(jumpUrl);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page first and leaves the activity only when the WebView has
        // no history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    public class AdWebJsInterface extends EmptyHolder {
        // 外部 Activity，供 GoBackRunnable 使用
        final BannerAdWebViewActivity activity = BannerAdWebViewActivity.this;

        @JavascriptInterface
        public boolean isAppInstalled(String packageName) {
            XLLog.d(TAG, "isAppInstalled : " + packageName);
            // False whenever the page is off the ad's host; otherwise true only if the package has
            // a launcher intent, so an installed app without a launcher activity also reports
            // false.
            return showsAdPage() && getPackageManager().getLaunchIntentForPackage(packageName) != null;
        }

        @JavascriptInterface
        public boolean openApp(String packageName) {
            XLLog.d(TAG, "openApp : " + packageName);
            if (!showsAdPage()) {
                return false;
            }
            // Any exception while resolving or starting the launcher intent becomes a false result
            // instead of escaping to the bridge thread.
            try {
                Intent mainIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                startActivity(mainIntent);
            } catch (Exception ex) {
                return false;
            }
            return true;
        }

        @JavascriptInterface
        public void openBrowser(String url) {
            XLLog.d(TAG, "openBrowser().....url : " + url);
            if (!TextUtils.isEmpty(url) && showsAdPage()) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // A URL that no installed app can handle is logged and ignored.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    XLLog.d(TAG, "openBrowser no handler : " + url);
                }
            }
        }

        @JavascriptInterface
        public void goBack() {
            // This runs off the UI thread, so the step is posted to the main handler;
            // GoBackRunnable then goes back in history or finishes the activity.
            handler.post(new GoBackRunnable(this));
        }

        private boolean showsAdPage() {
            // Compares the host of the requested ad URL with the host of the current page,
            // ignoring case: hosts that differ only in letter case pass, a redirect to another
            // host fails, and a null host or a null pageUrl fails.
            String host = Uri.parse(jumpUrl).getHost();
            // Read once into a local because the volatile field can change between the null check
            // and the parse.
            String page = pageUrl;
            return host != null && page != null && host.equalsIgnoreCase(Uri.parse(page).getHost());
        }
    }
}
