/*
 * A LinearLayout that inflates R.layout.thunder_webview and shows one of three states through
 * setCurShowView: the embedded XLWebView, a loading overlay, or an error view with a refresh
 * button. Construction runs initUI first, which builds the JS bridge objects, finds the views and
 * configures the WebView. It then clears the WebView cache once per app version, initializes ad
 * blocking and wipes the cookie store. Page loads go through loadUrl, which formats the URL,
 * records mHostUrl and mCurrentUrl, and lets checkHost attach or remove the "share" JavaScript
 * interface by URL kind before sending mExtraHeaders. The clients and listeners made in
 * initWebView each receive this view. onWebViewDestroy tears the WebView down and sets it to null.
 */
package com.cyvolio.timealbum.web.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.library.utils.AppVersionUtils;
import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.tools.BrowserUtil;
import com.cyvolio.timealbum.web.core.adblock.AdBlockManager;
import com.cyvolio.timealbum.web.js.JsCallbackListener;
import com.cyvolio.timealbum.web.js.JsMessageHandler;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 封装了webview的相关方法，可以直接把这个view放到需要加载webview页面的地方加入进来，实例化此类，设置相关属性，调用loadUrl方法直接加载。
 */
public class ThunderWebView extends LinearLayout {
    private final String TAG = "ThunderWebView";

    /**
     * When true, physicalReturn forwards the back action to the page script physicalReturn(); it
     * is changed only by setLayerState.
     */
    private boolean mLayerState;

    ThunderWebViewClient mClient;

    /**
     * Sent with every non-blank loadUrl. A Cookie entry is added once mCookieStr is non-empty,
     * unless an Access-Control-Allow-Origin key is present, and nothing here ever removes entries.
     */
    Map<String, String> mExtraHeaders = new HashMap<>();

    public static final String KANKAN_JUMP_URL_END = "?jump=sjxlmp4";

    /**
     * Values accepted by setCurShowView; show_loading is the state before any call.
     */
    public static enum ShowState {
        show_webview, show_error, show_loading
    }

    String mTitle;

    /**
     * Last state applied by setCurShowView; setCanLoadingShow reads it so that an error screen is
     * not replaced.
     */
    ShowState mCurrentShowState = ShowState.show_loading;

    private JsInterface mJsInterface = null;

    /**
     * True while the "share" interface is attached; checkHost uses it to avoid adding the
     * interface twice, and removeJasvaScriptInterface clears it.
     */
    private boolean isJsInterfaceSeted = false;

    /**
     * When false, removeJasvaScriptInterface leaves the interface attached even on external URLs.
     */
    private boolean isNeedRemoveJSInterface = true;
    /**
     * Controls only whether show_webview requests focus for the page.
     */
    private boolean mIsNeedWebViewFocusOnLoadCompleted = true;

    /**
     * Assigned in initUI and set to null by onWebViewDestroy; afterwards every method guarded by
     * instanceof WebView does nothing, because instanceof is false for null.
     */
    public XLWebView mWebView = null;

    private View mErrorView = null;

    private View mErrorRefreshBtn = null;

    private View mLoadingView = null;

    private TextView mTVErrorTitle = null;

    private ImageView mIVErrorIcon = null;

    Context mContext = null;

    private String mCookieStr;

    /**
     * URL last handed to the WebView by loadUrl (after formatting) or loadUrlFromLocal. refresh
     * falls back to it when the WebView reports no URL, and loadUrl compares it to skip repeating
     * about:blank.
     */
    private String mCurrentUrl = null;

    // web host
    private String mHostUrl = null;

    String mRefUrl = null;

    /**
     * When false, show_loading keeps the loading overlay hidden.
     */
    private boolean isCanLoadingShow = true;

    private boolean isReportPage = false;

    /**
     * The order matters: initUI must run first, because clearCache calls mWebView, which initUI
     * inflates.
     */
    public ThunderWebView(Context context) {
        super(context);
        mContext = context;
        initUI(context);
        clearCache();
        initAdBlock();
        removeCookie(context);
    }

    /**
     * Layout-inflation constructor; it runs the same setup sequence as the single-argument one.
     */
    public ThunderWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initUI(context);
        clearCache();
        initAdBlock();
        removeCookie(context);
    }

    public boolean isReportPageInfo() {
        return isReportPage;
    }

    public void setIsReportPage(boolean reportPage) {
        isReportPage = reportPage;
    }

    /**
     * Receives page messages through mJSHandler, holds the client and the special and search
     * listeners set on this view, and is asked to drop the report entry for a URL before each
     * load.
     */
    DefaultJsCallbackListener mJSListener;

    /**
     * Handler wrapping mJSListener; it is given to JsLoactionInterface when that object is built.
     */
    public Handler mJSHandler;

    /**
     * Clears the WebView's cache, disk files included, only when CacheVersionUtil says the stored
     * version differs. The current version code is saved afterwards, so later instances of the
     * same app version skip the clear.
     */
    public void clearCache() {
        int version = AppVersionUtils.getVersionCode();
        if (CacheVersionUtil.needClearCache(TimeAlbumApplication.getAppContext(), version)) {
            mWebView.clearCache(true);
            CacheVersionUtil.saveCacheVersion(TimeAlbumApplication.getAppContext(), version);
        }
    }

    private void initAdBlock() {
        AdBlockManager.getInstance().init();
    }

    /**
     * Strips only one trailing slash; for example "a/b//" becomes "a/b/".
     */
    private String replaceLastSlashOfString(String url) {
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * Called from initUI once mWebView is found; it wires clients and listeners that hold this
     * view, then applies the settings.
     */
    @SuppressLint({
            "SetJavaScriptEnabled", "NewApi"
    })
    private void initWebView() {
        // setLayerType exists only from API 11, hence the check for SDK above 10.
        if (AppVersionUtils.getSdkVersion() > 10) {
            mWebView.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        mWebView.setWebViewClient(new BrowserWebViewClient(this));
        mWebView.setWebChromeClient(new BrowserChromeClient(this));

        String agent = mWebView.getSettings().getUserAgentString();
        // Prefixes the platform user agent with "Thunder."; setMobileUA later edits this combined
        // string.
        mWebView.getSettings().setUserAgentString("Thunder." + agent);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);

        if (AppVersionUtils.getSdkVersion() >= 8) { // API level 8
            settings.setPluginState(WebSettings.PluginState.ON);

        }

        settings.setDomStorageEnabled(true);

        settings.setDatabaseEnabled(true);
        // Web databases go in the app's private "database" directory.
        String dir = mContext.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(dir);

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadWithOverviewMode(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Network images start blocked; setBlockNetworkImage toggles this flag.
        settings.setBlockNetworkImage(true);
        settings.setAppCacheEnabled(true);
        // GBK is used to decode pages that declare no charset.
        settings.setDefaultTextEncodingName("GBK");
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        mWebView.setOnTouchListener(new WebViewTouchListener(this));

        mWebView.setOnLongClickListener(new WebViewLongClickListener(this));

        mWebView.setHorizontalScrollBarEnabled(false);
        // Runs after the settings above, so any setting it also changes keeps its value.
        BrowserUtil.setupWebView(mWebView);

        // Currently only logs.
        initCookie();
    }

    private void initCookie() {
        XLLog.d(TAG, "initCookie");
    }

    /**
     * Clears the whole cookie store, not just the two hosts it checks, whenever either host has a
     * cookie. CookieSyncManager must be created before getInstance().sync() can flush the removal.
     */
    private void removeCookie(Context context) {
        XLLog.d(TAG, "remove cookie to exclude sessionId");
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        String cookieStr = cookieManager.getCookie("http://m.album-web.example");

        String cookieStr2 = cookieManager.getCookie("http://interface.album-web.example");
        if (!TextUtils.isEmpty(cookieStr) || !TextUtils.isEmpty(cookieStr2)) {
            // cookie 不为空的时候，需要把cookie清除
            XLLog.d(TAG, "cookie is not empty ,remove it before when init ThunderWebView");
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Builds the bridge chain first (listener, then handler, then interface object) so initWebView
     * can rely on it. Inflating with this as root adds the layout's views to this LinearLayout,
     * which is why this.findViewById also finds the error title.
     */
    private void initUI(Context context) {
        isNeedRemoveJSInterface = true;

        mJSListener = new DefaultJsCallbackListener(this, mContext);
        mJSHandler = new JsMessageHandler(mJSListener);
        // The interface gets the device id, the version string resource, the version name and two
        // empty strings; checkHost attaches it under the name "share".
        mJsInterface = new JsLoactionInterface(mJSHandler, AppVersionUtils.getDeviceId(mContext), mContext.getString(R.string.version),
                AppVersionUtils.getVersionName(), "", "");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.thunder_webview, this);

        mWebView = (XLWebView) rootView.findViewById(R.id.browser_web_webView);
        mWebView.setFocusableInTouchMode(true);
        mErrorView = rootView.findViewById(R.id.errorView);
        mIVErrorIcon = (ImageView) rootView.findViewById(R.id.common_icon);
        mErrorRefreshBtn = rootView.findViewById(R.id.refreshBtn);
        mErrorRefreshBtn.setOnClickListener(new RefreshClickListener(this));
        mLoadingView = rootView.findViewById(R.id.progress_load_root);
        mTVErrorTitle = (TextView) this.findViewById(R.id.thunder_browser_error_page_title);

        initWebView();
    }

    /**
     * 如果要设置UA为手机版，参考这个方法
     */
    public void setMobileUA() {
        // Only the first token from UserAgentTokens.TOKENS found in the agent is removed, every
        // occurrence of it. replaceAll treats the token as a regular expression.
        if (mWebView != null && mWebView instanceof WebView) {
            String agent = mWebView.getSettings().getUserAgentString();
            if (agent != null) {
                for (int j = 0; j < UserAgentTokens.TOKENS.length; j++) {

                    if (agent.indexOf(UserAgentTokens.TOKENS[j]) >= 0) {
                        String newagent = agent.replaceAll(UserAgentTokens.TOKENS[j], "");
                        mWebView.getSettings().setUserAgentString(newagent);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 设置ThunderWebViewClient回调，同时传给js回调监听。
     * 
     * @param webViewClient
     */
    public void setThunderWebViewClient(ThunderWebViewClient webViewClient) {
        mClient = webViewClient;
        mJSListener.setThunderWebViewClient(webViewClient);
    }

    public void setJsCallbackMessageListener(JsCallbackListener listener) {
        mJSListener.setSpecialMessageListener(listener);
    }

    public void setSearchJSListener(JsCallbackListener listener) {
        mJSListener.setSearchMessageListener(listener);
    }

    /**
     * 是否需要支持放大缩小
     * 
     * @param needZoom
     */
    private void setSupportZoom(boolean needZoom) {
        if (mWebView instanceof WebView) {
            WebSettings settings = mWebView.getSettings();
            settings.setSupportZoom(needZoom);
            settings.setBuiltInZoomControls(needZoom); // 设置显示缩放按钮
        }
    }

    /**
     * 设置网页宽度适应屏幕
     * 
     * @param is
     */
    public void setUseWideViewPort(boolean is) {
        if (mWebView instanceof WebView) {
            WebSettings settings = mWebView.getSettings();
            settings.setUseWideViewPort(is);

        }

    }

    /**
     * Lets callers undo the image block set in initWebView.
     */
    final void setBlockNetworkImage(boolean block) {
        if (mWebView != null && mWebView instanceof WebView) {
            WebSettings setting = mWebView.getSettings();
            if (setting != null && setting instanceof WebSettings) {
                setting.setBlockNetworkImage(block);

            }
        }
    }

    public void stopLoading() {
        if (mWebView != null)
            mWebView.stopLoading();
    }

    /**
     * 重新开始播放
     */
    public void resumePlay() {
        if (mWebView != null) {
            try {
                // Calls WebView.onResume by reflection; any exception is printed and ignored.
                WebView.class.getMethod("onResume").invoke(mWebView);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 暂停播放
     */
    public void stopPlay() {
        if (mWebView != null) {
            try {
                // Reflective counterpart of resumePlay, calling onPause.
                WebView.class.getMethod("onPause").invoke(mWebView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Without a network it only shows the error view. Otherwise it drops the report entry for the
     * page, shows loading, clears the old content, and then either reloads the WebView's own URL
     * or, when the WebView has none, replays loadUrl with mCurrentUrl.
     */
    public void refresh() {
        TimeAlbumApplication.getInstance();
        if (NetworkUtil.isNetworkAvailable(TimeAlbumApplication.getAppContext())) {
            XLLog.e(TAG, "refresh show loading");
            if (mJSListener != null) {
                if (mWebView.getUrl() != null) {
                    mJSListener.removeReportUrl(mWebView.getUrl());
                } else {
                    mJSListener.removeReportUrl(mCurrentUrl);
                }
            }
            setCurShowView(ThunderWebView.ShowState.show_loading);
            mWebView.clearView();
            if (mWebView.getUrl() != null) {
                mWebView.reload();
            } else {
                loadUrl(mCurrentUrl);
            }
        } else {
            setCurShowView(ThunderWebView.ShowState.show_error);
        }
    }

    @SuppressLint("NewApi")
    public void onWebViewDestroy() {
        if (mWebView instanceof WebView) {
            if (AppVersionUtils.isSdkAtLeast(11)) {
                mWebView.removeJavascriptInterface("share");
            }
            mWebView.setWebViewClient(null);
            mWebView.setWebChromeClient(null);
            mWebView.clearView();
            mWebView.clearHistory();
            mWebView.clearCache(false);
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * Returns true only when a load was issued. mHostUrl comes from the raw URL before formatting.
     * For example, "javascript:f()" gives null, because java.net.URL rejects an unknown scheme.
     */
    public boolean loadUrl(String url) {
        boolean loadState = false;
        if (!TextUtils.isEmpty(url) && mWebView != null) {
            mHostUrl = getHost(url);
            // about:blank skips formatting, checkHost and headers, and is ignored when it is
            // already current; a second call with the same blank URL returns false.
            if (url.contains("about:blank")) {
                if (mCurrentUrl == null || !mCurrentUrl.equals(url)) {
                    mWebView.loadUrl(url);
                    mCurrentUrl = url;
                    loadState = true;
                }
                return loadState;
            }
            // Script URLs and asset files reach the WebView unformatted.
            if (!url.startsWith("javascript") && !checkIsFromLocal(url)) {
                url = BrowserUtil.getInstance().formatUrl(url);
            }

            // Runs before the load so that the page starts with the share interface already added
            // or removed for this URL.
            checkHost(url);
            if (mJSListener != null && !url.startsWith("javascript")) {
                mJSListener.removeReportUrl(url);
            }

            // Once added, the Cookie header stays in mExtraHeaders for later loads.
            if (!mExtraHeaders.containsKey("Access-Control-Allow-Origin") && !TextUtils.isEmpty(mCookieStr)) {
                mExtraHeaders.put("Cookie", mCookieStr);
            }

            XLLog.d(TAG, "loadUrl : url = " + url);
            XLLog.d(TAG, "load with headers :" + mExtraHeaders.keySet());
            mWebView.loadUrl(url, mExtraHeaders);

            mCurrentUrl = url;
            loadState = true;
        }
        return loadState;
    }

    /**
     * True only for app asset URLs; null and empty give false.
     */
    public boolean checkIsFromLocal(String url) {
        if (url != null && !url.equals("") && url.startsWith("file:///android_asset")) {
            return true;
        }
        return false;
    }

    /**
     * Matches two fixed plain-http prefixes only; https forms return false.
     */
    public boolean checkIsFromBaidu(String url) {
        if (url != null && !url.equals("")) {
            if (url.startsWith("http://www.baidu.com") || url.startsWith("http://m.baidu.com")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads with no formatting, headers, host tracking or checkHost, so the share interface stays
     * as it was; only mCurrentUrl is updated.
     */
    public boolean loadUrlFromLocal(String url) {
        XLLog.d(TAG, "loadUrl : url = " + url);
        boolean loadState = false;
        if (!TextUtils.isEmpty(url) && mWebView != null) {
            mWebView.loadUrl(url);
            mCurrentUrl = url;
            loadState = true;
            return loadState;
        }
        return loadState;
    }

    /**
     * Unlike loadUrlFromLocal, it does not update mCurrentUrl and does not filter empty URLs.
     */
    public void loadLocalUrl(String url) {
        if (mWebView instanceof WebView) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Overrides View.setBackgroundColor, so the color goes to the inner WebView rather than this
     * layout.
     */
    public void setBackgroundColor(int color) {
        if (mWebView instanceof WebView) {
            mWebView.setBackgroundColor(color);
        }
    }

    /**
     * Overload for LinearLayout.LayoutParams that sizes the inner WebView; a call typed as
     * ViewGroup.LayoutParams still reaches the inherited method and sizes this layout.
     */
    public void setLayoutParams(LinearLayout.LayoutParams span) {
        if (mWebView instanceof WebView) {
            mWebView.setLayoutParams(span);
        }
    }

    public boolean canGoBack() {
        if (mWebView instanceof WebView) {
            return mWebView.canGoBack();
        }
        return false;
    }

    public boolean canGoForward() {
        if (mWebView instanceof WebView) {
            return mWebView.canGoForward();
        }
        return false;
    }

    public void goBack() {
        if (mWebView instanceof WebView) {
            mWebView.goBack();
        }
    }

    public void goForward() {
        if (mWebView instanceof WebView) {
            mWebView.goForward();
        }
    }

    public String getUrl() {
        if (mWebView instanceof WebView) {
            return mWebView.getUrl();
        }
        return null;
    }

    /**
     * Null states and a destroyed WebView are ignored. The error case hides the page with
     * INVISIBLE, keeping its layout space, and chooses the title and icon by checking the network
     * again at that moment.
     */
    public void setCurShowView(ThunderWebView.ShowState showState) {
        XLLog.d(TAG, "func setCurShowView : showState = " + showState + " , mWebView = " + mWebView);
        if (showState == null || mWebView == null) {
            return;
        }
        switch (showState) {
            case show_webview:
                mCurrentShowState = ShowState.show_webview;
                mErrorView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                if (mWebView instanceof WebView && mWebView.isFocusable()) {
                    try {
                        if (mIsNeedWebViewFocusOnLoadCompleted) {
                            mWebView.requestFocus();
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case show_loading:
                XLLog.d(TAG, "show_loading : isCanLoadingShow = " + isCanLoadingShow);
                mCurrentShowState = ShowState.show_loading;
                String url = mWebView.getUrl();
                // Uses the WebView's current URL, so the overlay appears only while that URL is
                // internal and isCanLoadingShow is true.
                if (isCanLoadingShow && BrowserUtil.isInternalUrl(url)) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.requestFocus();
                } else {
                    mLoadingView.setVisibility(View.GONE);
                }
                mErrorView.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                break;

            case show_error:
                XLLog.d(TAG, "show_error");
                mCurrentShowState = ShowState.show_error;
                if (NetworkUtil.isNetworkAvailable(TimeAlbumApplication.getAppContext())) {
                    mTVErrorTitle.setText(R.string.thunder_browser_error_page_title_get_info_failed);
                    mIVErrorIcon.setImageResource(R.drawable.common_icon_error);
                } else {
                    mTVErrorTitle.setText(R.string.thunder_browser_error_page_title_lost_network);
                    mIVErrorIcon.setImageResource(R.drawable.common_icon_net_error);
                }
                mLoadingView.setVisibility(View.GONE);
                mWebView.setVisibility(View.INVISIBLE);
                mErrorView.setVisibility(View.VISIBLE);
                // Made focusable so requestFocus can move focus off the hidden page.
                mErrorView.setFocusable(true);
                mErrorView.setFocusableInTouchMode(true);
                mErrorView.requestFocus();
                break;
        }
    }

    public ShowState getCurrentShowState() {
        return mCurrentShowState;
    }

    public void clearHistory() {
        if (mWebView instanceof WebView) {
            mWebView.clearHistory();
        }
    }

    public void clearView() {
        if (mWebView instanceof WebView) {
            mWebView.clearView();
        }
    }

    public String getCurrentUrl() {
        return mCurrentUrl;
    }

    public void setCurrentUrl(String currentUrl) {
        mCurrentUrl = currentUrl;
    }

    public String getOrigalHost() {
        return mHostUrl;
    }

    public String getRefUrl() {
        return mRefUrl;
    }

    public void setRefUrl(String mRefUrl) {
        this.mRefUrl = mRefUrl;
    }

    /**
     * Falls back from the page title to mTitle, then to the URL; with no page title and a null
     * mTitle it returns the URL.
     */
    public String getTitle() {
        if (mWebView instanceof WebView) {
            String temp = mWebView.getTitle();
            return temp == null ? (mTitle == null) ? mWebView.getUrl() : mTitle : temp;
        }
        return null;
    }

    public boolean requestWebViewFocus() {
        if (mWebView instanceof WebView && mWebView.isFocusable()) {
            return mWebView.requestFocus();
        }
        return false;
    }

    /**
     * Returns null for anything java.net.URL cannot parse, printing the stack trace instead of
     * throwing.
     */
    private String getHost(String cur_url) {
        String host = null;
        try {
            URL url = new URL(cur_url);
            host = url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return host;
    }

    public void setLayerState(boolean flag) {
        mLayerState = flag;

    }

    public boolean hasLayer() {
        return mLayerState;
    }

    /**
     * Acts only after setLayerState(true), running the page's physicalReturn() function.
     */
    public void physicalReturn() {
        if (mLayerState) {
            if (mWebView instanceof WebView) {
                mWebView.loadUrl("javascript:physicalReturn()");
            }
        }
    }

    /**
     * 根据当前加载的url设置js接口
     * 
     * @param url
     */
    final void checkHost(String url) {
        // Zoom is turned on for every URL. URLs that are not internal, not assets and not the two
        // fixed prefixes lose the interface. The others get it once, or on every call while
        // setIsSniffExcuting(true) is in effect.
        XLLog.d(TAG, "func checkHost : url = " + url);
        setSupportZoom(true);
        if (!BrowserUtil.isInternalUrl(url) && !checkIsFromLocal(url) && !checkIsFromBaidu(url)) {
            removeJasvaScriptInterface();

        } else if ((!isJsInterfaceSeted && mJsInterface != null) || (mJsInterface != null && mIsBrowserSniffExcuting)) {
            XLLog.d(TAG, "mJsInterface added");
            isJsInterfaceSeted = true;
            mWebView.addJavascriptInterface(mJsInterface, "share");

        }
    }

    /**
     * While true, checkHost re-adds the interface even when it is already attached.
     */
    private boolean mIsBrowserSniffExcuting;

    public void setIsSniffExcuting(boolean mIsExcuting) {
        this.mIsBrowserSniffExcuting = mIsExcuting;
    }

    @SuppressLint("NewApi")
    public void removeJasvaScriptInterface() {
        XLLog.d(TAG, "func removeJasvaScriptInterface : ");
        // When removal is switched off or the SDK is below 11, nothing happens and
        // isJsInterfaceSeted keeps its value.
        if (isNeedRemoveJSInterface && AppVersionUtils.isSdkAtLeast(11)) {
            XLLog.d(TAG, "mJsInterface removed");
            mWebView.removeJavascriptInterface("share");
            isJsInterfaceSeted = false;
        }
    }

    public void setNeedRmoveJSInterface(boolean need) {
        XLLog.d(TAG, "func setNeedRmoveJSInterface : need = " + need);
        isNeedRemoveJSInterface = need;
    }

    public void setCanLoadingShow(boolean show) {
        XLLog.d(TAG, "func setCanLoadingShow : show = " + show);
        isCanLoadingShow = show;
        // Turning loading off hides the overlay at once by switching to show_webview, but never
        // replaces an error screen.
        if (!isCanLoadingShow && mCurrentShowState != ShowState.show_error) {
            setCurShowView(ShowState.show_webview);
        }
    }

    @SuppressLint("NewApi")
    public void onPause() {
        // Unlike stopPlay, this calls WebView.onPause directly and only on SDK 11 or higher.
        if (mWebView != null && AppVersionUtils.isSdkAtLeast(11)) {
            mWebView.onPause();
        }

    }

    @SuppressLint("NewApi")
    public void onResume() {
        if (mWebView != null && AppVersionUtils.isSdkAtLeast(11)) {
            mWebView.onResume();
        }
    }

    public void setIsNeedWebViewFocusOnLoadCompleted(boolean isNeedRequestFocus) {
        mIsNeedWebViewFocusOnLoadCompleted = isNeedRequestFocus;
    }

    public void activeWebview() {
        mWebView.requestFocus();
        // Scrolls down one pixel and back, so the position ends unchanged but two scroll changes
        // are still issued after focusing.
        int scrollY = mWebView.getScrollY();
        mWebView.scrollTo(mWebView.getScrollX(), mWebView.getScrollY() + 1);
        mWebView.scrollTo(mWebView.getScrollX(), scrollY);
    }

}
