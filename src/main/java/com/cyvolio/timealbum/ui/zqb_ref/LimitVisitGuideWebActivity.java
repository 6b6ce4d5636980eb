/*
 * Web screen that loads a guide page for the logged-in user. The launch URL from the intent gets
 * the user id and jump key appended, and the page loads in a WebView with JavaScript on and a
 * bridge registered as "share". LimitVisitWebViewClient records each started page in pageUrl and
 * puts the page title in the title bar. The bridge answers the page's questions about the user and
 * device, but returns the session token and jump key only while pageUrl is on the launch URL's
 * host. Bridge calls that touch the WebView or finish the activity are posted to the main-thread
 * handler.
 */
package com.cyvolio.timealbum.ui.zqb_ref;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.tools.DeviceNameFormatter;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.view.TitleBarView;

public class LimitVisitGuideWebActivity extends TABaseActivity {

    private static final String TAG = LimitVisitGuideWebActivity.class.getSimpleName();

    /**
     * The base URL should carry no query of its own, because the format starts one with "?". For
     * example, base U, user id 42 and jump key k give
     * U?userid=42&jumpkey=k&referfrom=v_an_xzb_zqblimit.
     */
    private static final String URL_FORMAT = "%s?userid=%s&jumpkey=%s&referfrom=v_an_xzb_zqblimit";

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_OPERATION_TYPE = "operation_type";
    public static final String EXTRA_DEVICE_TYPE = "device_type";

    WebView webView;
    TextView titleText;

    private WebViewClient webViewClient;

    private TitleBarView titleBar;
    private String deviceType;
    private String operationType;
    private String url;
    // the page now shown, noted by LimitVisitWebViewClient; the user's keys go to the guide's own host only
    volatile String pageUrl;

    static boolean launched = false;

    /**
     * Main-looper handler that the bridge uses to reach the WebView and the activity, since
     * JavascriptInterface methods run off the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LimitVisitGuideWebActivity.class);
        context.startActivity(intent);
    }

    public static void startWithUrl(Context context, String url) {
        Intent intent = new Intent();
        intent.setClass(context, LimitVisitGuideWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    public static void startWithDevice(Context context, String deviceType, String operationType) {
        Intent intent = new Intent();
        intent.setClass(context, LimitVisitGuideWebActivity.class);
        intent.putExtra(EXTRA_DEVICE_TYPE, deviceType);
        intent.putExtra(EXTRA_OPERATION_TYPE, operationType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_webview_activity);
        // Views are bound before loadPage uses webView, and readIntent sets url before loadPage
        // formats it.
        initViews();
        readIntent();
        loadPage();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the web history; the activity closes only when no earlier page
        // remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void initViews() {
        titleBar = ButterKnife.findById(this, R.id.topbar);
        webView = ButterKnife.findById(this, R.id.webView);
        titleText = titleBar.getTitleText();
        // This fixed title shows until a loaded page with a non-empty title replaces it.
        titleText.setText("星盒");
    }

    private void readIntent() {
        Intent intent = getIntent();
        deviceType = intent.getStringExtra(EXTRA_DEVICE_TYPE);
        operationType = intent.getStringExtra(EXTRA_OPERATION_TYPE);
        url = intent.getStringExtra(EXTRA_URL);
    }

    private void loadPage() {
        // The client and the bridge are installed before loadUrl, so the first page's start is
        // recorded in pageUrl and that page can already call the bridge.
        webViewClient = new LimitVisitWebViewClient(this);
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(), "share");
        String realUrl = String.format(URL_FORMAT, url,
                LoginHelper.getInstance().getUserInfo().getUserId(),
                LoginHelper.getInstance().getUserInfo().getJumpKey());
        // Only the base url is logged, not realUrl, which carries the user's keys.
        XLLog.d(TAG, "url = " + url);
        webView.loadUrl(realUrl);
    }

    final class JsBridge {
        final LimitVisitGuideWebActivity activity = LimitVisitGuideWebActivity.this;

        @JavascriptInterface
        public boolean isLoggedIn() {
            // The user counts as logged in whenever the user info is not marked as logged out.
            return !LoginHelper.getInstance().getUserInfo().isLoggedOut();
        }

        @JavascriptInterface
        public void onStatEvent(String eventId) {
        }

        @JavascriptInterface
        public int getVipLevel() {
            return LoginHelper.getInstance().getUserInfo().getVipLevel();
        }

        @JavascriptInterface
        public String getAvatarUrl() {
            return LoginHelper.getInstance().getUserInfo().getImgUrl();
        }

        @JavascriptInterface
        public String getUserId() {
            return LoginHelper.getInstance().getUserInfo().getUserId();
        }

        @JavascriptInterface
        public int getLoginType() {
            return LoginHelper.getInstance().getUserInfo().getUserState();
        }

        @JavascriptInterface
        public String getDeviceAddress() {
            return XZBDeviceManager.getInstance().getLocalUserId();
        }

        @JavascriptInterface
        public String getSessionToken() {
            // Returns null unless showsGuidePage holds at the moment the page calls; getJumpKey
            // follows the same rule.
            return showsGuidePage() ? LoginHelper.getInstance().getUserInfo().getSessionId() : null;
        }

        @JavascriptInterface
        public String getJumpKey() {
            return showsGuidePage() ? LoginHelper.getInstance().getUserInfo().getJumpKey() : null;
        }

        @JavascriptInterface
        public String getDeviceName() {
            return DeviceNameFormatter.getDeviceName();
        }

        @JavascriptInterface
        public String getEmptyString() {
            return "";
        }

        @JavascriptInterface
        public void onReportB(String pageName) {
        }

        @JavascriptInterface
        public void onReportC(String pageName) {
        }


        @JavascriptInterface
        public void onReportD(String pageName) {
        }

        @JavascriptInterface
        public void goBack() {
            handler.post(new BackPressTask(LimitVisitGuideWebActivity.this));
        }

        @JavascriptInterface
        public void postUrl(final String url) {
            // ShowTextTask loads the given address in this web view on the main thread.
            handler.post(new ShowTextTask(this, url));
        }

        @JavascriptInterface
        public void copyToClipboard(final String text) {
            // copyText puts the text on the clipboard through the activity's clipboard service.
            copyText(null, text, LimitVisitGuideWebActivity.this);
        }

        @SuppressLint("NewApi")
        public void copyText(String label, String text, Context context) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        }

        /**
         * Compares hosts ignoring case. A null launch url, no started page yet, or a URL without a
         * host all give false. For example, if the launch url's host is H and the page has moved
         * to host G, the token getters return null.
         */
        private boolean showsGuidePage() {
            String host = url == null ? null : Uri.parse(url).getHost();
            String page = pageUrl;
            return host != null && page != null && host.equalsIgnoreCase(Uri.parse(page).getHost());
        }
    }
}
