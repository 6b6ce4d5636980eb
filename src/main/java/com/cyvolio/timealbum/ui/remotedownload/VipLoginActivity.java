/*
 * Shows a web login page in a WebView and uses its result to switch the account bound to the
 * current device. Page script reaches native code through VipLoginJsBridge under the name IMobile,
 * which passes messages to the handler: a cancel closes the screen, and an account name starts
 * switchAccount. Switching unbinds the device. A successful UserDataEvent then rebinds it, and a
 * RemoteDownloadBindEvent ends the flow with a toast.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.BaseEvent;
import com.cyvolio.timealbum.event.RemoteDownloadBindEvent;
import com.cyvolio.timealbum.event.UserDataEvent;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;
import com.cyvolio.timealbum.ui.view.TitleBarView;

import de.greenrobot.event.EventBus;

/**
 * vip现倍登录界面，包含切换账号和重新绑定
 */
@SuppressLint("SetJavaScriptEnabled")
public class VipLoginActivity extends TABaseActivity {

    static final String TAG = VipLoginActivity.class.getSimpleName();
    private static final String LOGIN_URL = "http://router-login.example/login.html";
    public static final int MODE_REBIND = 1;
    public static final int MODE_SWITCH = 2;

    ProgressBar progressBar;
    WebView webView;
    private TitleBarView titleBar;
    private VipLoginJsBridge jsBridge;
    private XLDevice device;
    String accountName, accountToken;

    /**
     * Routes by arg1: 1 closes the screen, 2 carries the account name in obj and starts the
     * switch, and other values are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                // 取消
                case 1:
                    closeActivity();
                    break;
                // 拿到accountToken了，请求绑定设备
                case 2:
                    accountName = (String) msg.obj;
                    switchAccount();
                    break;
                default:
                    break;
            }
        }
    };

    void closeActivity() {
        finish();
    }

    void switchAccount() {
        // Only an online current device is unbound; with no device or an offline one the switch
        // ends with a toast.
        if (device != null && !device.isOffline()) {
            RemoteDownloadManger.getInstance().unBindDevice(device);
        } else {
            showToast("设备不存在或者离线，账号切换失败");
            closeActivity();
        }
    }

    /**
     * A UserDataEvent with error code 0 moves on to rebinding. A RemoteDownloadBindEvent ends the
     * flow and closes the screen whether or not it succeeded.
     */
    public void onEventMainThread(BaseEvent event) {
        if (event instanceof UserDataEvent) {
            if (event.getErrorCode() == 0) {
                RemoteDownloadManger.getInstance().rebindCurrentDevice();
            } else {
                showToast("账号解绑异常，切换账号失败");
                closeActivity();
            }
        } else if (event instanceof RemoteDownloadBindEvent) {
            if (event.getErrorCode() == 0) {
                showToast("账号切换成功");
                closeActivity();
            } else {
                showToast("账号绑定异常，切换账号失败");
                closeActivity();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration lasts only from onResume to onPause, so events posted while the activity is
        // paused are not received here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viplogin);
        // The bridge is built around the handler before initViews runs, because initViews attaches
        // it to the WebView.
        jsBridge = new VipLoginJsBridge(handler);
        device = XZBDeviceManager.getInstance().getCurrentDevice();
        initViews();
    }

    private void initViews() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar_viplogin);
        titleBar.getTitleText().setText(getString(R.string.str_change_account));
        titleBar.getLeftButton().setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.getRightButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.pb_viploginwebview);
        webView = (WebView) findViewById(R.id.wbv_viplogin);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is visible while loading and hidden once progress reaches 100.
                progressBar.setProgress(newProgress);
                if (newProgress < 100)
                    progressBar.setVisibility(View.VISIBLE);
                else
                    progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebViewClient( new WebViewClient() {
                    public void onPageFinished(WebView view, String url) {
                        // 注入jsBridge
                        webView.loadUrl("javascript:(function(){window.IMobile=window.IMobile || IMobile; })()");
                    }
                });

        WebSettings webSettings = webView.getSettings();
        // No cache, so each load fetches the page again; JavaScript and DOM storage are needed by
        // the page and by the bridge.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);

        webView.addJavascriptInterface(jsBridge, "IMobile");
        webView.loadUrl(LOGIN_URL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cookies are removed when the screen is destroyed so the next visit starts without the
        // previous login session.
        clearCookies(this);
    }

    /**
     * CookieSyncManager needs createInstance before getInstance can be used. removeAllCookie
     * clears the shared CookieManager, so every WebView in the app loses its cookies, and sync
     * flushes the removal.
     */
    private void clearCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }
}
