/*
 * Shows a device shop page in a WebView. The page is reached through a jump URL that wraps an
 * encoded refer URL, built from the caller's source tag, and carries the user's jump key. Callers
 * enter through start, which stores the source in the intent. onCreate reads the source back
 * before initViews builds the URL, so those two calls must stay in that order. Page script calls
 * an inner bridge object, registered under the name "share", to read login and device data, copy
 * text, or post UI work to a main-thread handler. BuyDeviceWebViewClient updates the title bar and
 * sends weixin links out of the page.
 */
package com.cyvolio.timealbum.ui.main;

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

import butterknife.ButterKnife;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.view.TitleBarView;

// 购买设备
public class BuyDeviceWebViewActivity extends TABaseActivity {

    /**
     * Intent extra key under which start stores the caller's source string, read back by
     * readIntentExtras.
     */
    public static final String EXTRA_START_FROM = "start_from";

    private static final String TAG = BuyDeviceWebViewActivity.class.getSimpleName();

    /**
     * Bound to the main looper because JavascriptInterface methods are called on a WebView
     * background thread, so bridge calls that touch the UI are posted here instead of run
     * directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Null if the launching intent had no extra; string concatenation then appends the literal
     * text "null" to the refer URL.
     */
    private String startFrom; // 来源
    TitleBarView titleBar;
    WebView webView;

    /**
     * Built with this activity during construction, before onCreate; the client reads titleBar
     * later, which only works once initViews has assigned it.
     */
    private WebViewClient webViewClient = new BuyDeviceWebViewClient(this);

    public static void start(Context context, String from) {
        Intent intent = new Intent(context, BuyDeviceWebViewActivity.class);
        intent.putExtra(EXTRA_START_FROM, from);
        context.startActivity(intent);
    }

    /**
     * Methods marked JavascriptInterface are callable from page script off the main thread; the
     * getters read the login and device singletons directly, while finishPage and showToast hand
     * their work to the handler.
     */
    final class BuyDeviceJsBridge {
        // js访问android的中转类
        final BuyDeviceWebViewActivity activity = BuyDeviceWebViewActivity.this;

        @JavascriptInterface
        public boolean isNotLoggedIn() { // 是否用户没登录
            return LoginHelper.getInstance().getUserInfo().isLoggedOut();
        }

        @JavascriptInterface
        public void onSetTitle(String title) { // 设置标题
            // 未实现
        }

        @JavascriptInterface
        public void onReportEvent(String data) { // 上报事件
            // 未实现
        }

        @JavascriptInterface
        public int getUserLevel() { // 获取用户等级
            return LoginHelper.getInstance().getUserInfo().getLevel();
        }

        @JavascriptInterface
        public String getNickname() { // 获取用户昵称
            return LoginHelper.getInstance().getUserInfo().getNickNameOrUserId();
        }

        @JavascriptInterface
        public String getUserId() { // 获取用户ID
            return LoginHelper.getInstance().getUserInfo().getUserId();
        }


        @JavascriptInterface
        public void onSetCookie(String cookieMsg) { // set-cookie到webview
            // 未实现
        }

        @JavascriptInterface
        public void finishPage() { // 关闭当前页
            // The runnable is posted, not run, because this call arrives on the bridge thread; it
            // receives the bridge so it can reach the outer activity through the activity field.
            handler.post(new BuyWebViewBackRunnable(BuyDeviceJsBridge.this));
        }

        @JavascriptInterface
        public void showToast(String msg) { // 通过toast展示msg内容
            // Same posting pattern as finishPage, with the message text passed along to the
            // runnable.
            handler.post(new BuyWebViewLoadRunnable(BuyDeviceJsBridge.this, msg));
        }

        @JavascriptInterface
        public void onCopyText(String text) { // 复制text内容
            String label = null;
            copyToClipboard(label, text, BuyDeviceWebViewActivity.this);
        }

        @JavascriptInterface
        public void onSetShareData(String data) { // 设置分享内容
            // 未实现
        }

        @JavascriptInterface
        public int getUserStatus() { // 获取用户状态
            return LoginHelper.getInstance().getUserInfo().getUserState();
        }

        @JavascriptInterface
        public String getDeviceId() { // 获取当前盒子ID
            return XZBDeviceManager.getInstance().getLocalUserId();
        }

        @JavascriptInterface
        public String getSessionId() { // 获取sessionId
            return LoginHelper.getInstance().getUserInfo().getSessionId();
        }

        @JavascriptInterface
        public String getJumpKey() { // 获取jump key
            return LoginHelper.getInstance().getUserInfo().getJumpKey();
        }

        @JavascriptInterface
        public String getReservedValue() { // 获取预留字段
            return "";
        }

        @JavascriptInterface
        public String getChannelId() { // 获取渠道id
            return TimeAlbumApplication.getInstance().getChannelId();
        }

        @SuppressLint("NewApi")
        public void copyToClipboard(String label, String text, Context context) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setText(text);
        }
    }

    private void showLoading() {
        showLoading(getString(R.string.timeline_loading_data), true);
    }

    private void hideLoading() {
        dismissLoading();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_webview_activity);
        readIntentExtras();
        initViews();
    }


    private void readIntentExtras() {
        startFrom = getIntent().getStringExtra(EXTRA_START_FROM);
    }

    private void initViews() {
        titleBar = ButterKnife.findById(this, R.id.topbar);
        webView = ButterKnife.findById(this, R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // js调用方法
        webView.addJavascriptInterface(new BuyDeviceJsBridge(),
                "share");
        webView.setWebViewClient(webViewClient);

        // Example: with source tag "menu", the refer URL is shopReferUrl followed by "menu";
        // Uri.encode then percent-escapes the whole string so its own ? and & characters cannot
        // split the outer query.
        String referUrl = UrlConfig.shopReferUrl + startFrom;
        String encodedurl = Uri.encode(referUrl);
        // The jump key is appended after the encoded refer URL, outside it, so it is not escaped
        // and is not part of the refer URL.
        String newJumpUrl = UrlConfig.jumpUrlPrefix + encodedurl + "&jump_key=" + LoginHelper.getInstance().getUserInfo().getJumpKey();
        webView.loadUrl(newJumpUrl);
        // jump_key 不写入日志
        XLLog.d(TAG,"url = " + UrlConfig.jumpUrlPrefix + encodedurl);
        // This initial title lasts only until a page finishes loading with a non-empty title,
        // which the client then puts here.
        titleBar.getTitleText().setText("示例设备官网");
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first and closes the activity only when there is
        // no earlier page.
        if (webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }
}
