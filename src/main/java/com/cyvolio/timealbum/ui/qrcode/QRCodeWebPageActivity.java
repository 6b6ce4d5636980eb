/*
 * Shows the web page passed to start() in a WebView and lets the page's script trigger native
 * actions. The shared QRCodeJSInterface singleton is exposed to the page as "mobileClient" and is
 * given this activity's handler. WebPageHandler acts on MSG_OPEN_APP, MSG_INSTALL and MSG_FINISH
 * by launching another app, opening an install link or closing this screen. The intent's device id
 * and type are stored on the same singleton, and WebPageViewClient shows a loading indicator from
 * page start until finish or error.
 */
package com.cyvolio.timealbum.ui.qrcode;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TABaseActivity;

public class QRCodeWebPageActivity extends TABaseActivity {

    final String TAG = QRCodeWebPageActivity.class.getSimpleName();

    /**
     * Message codes that WebPageHandler switches on.
     */
    public static final int MSG_OPEN_APP = 1;
    public static final int MSG_INSTALL = 2;
    public static final int MSG_FINISH = 3;

    /**
     * Intent extra keys that start() writes and initView() reads back.
     */
    private static final String URL_KEY = "url_key";
    private static final String DEVICE_ID_KEY = "device_id_key";
    private static final String DEVICE_TYPE_KEY = "device_type_key";

    private WebView webView;

    private Toast toast;

    /**
     * Overwritten in initView with the intent extras, which are null when an extra was not
     * supplied.
     */
    private String url = "";
    private String deviceId = "";
    private String deviceType = "";

    /**
     * Created when the object is constructed, before onCreate; the handler and both clients keep a
     * reference to this activity.
     */
    private Handler handler = new WebPageHandler(this);

    private WebViewClient webViewClient = new WebPageViewClient(this);
    public WebChromeClient webChromeClient = new WebPageChromeClient(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcodescanner_webpage);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Clears the handler that initView gave the shared singleton, then drops queued messages
        // so none reaches the finishing activity.
        QRCodeJSInterface.getInstance().setHandler(null);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The url may be empty; the page then shows an invalid-link toast instead of loading.
     */
    public static void start(Context context, String url, String deviceId, String deviceType) {
        Intent intent = new Intent(context, QRCodeWebPageActivity.class);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(DEVICE_ID_KEY, deviceId);
        intent.putExtra(DEVICE_TYPE_KEY, deviceType);
        context.startActivity(intent);
    }

    private void initView() {

        webView = (WebView) ButterKnife.findById(this, R.id.app_check_webview);

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);

        // The application cache is capped at 8 MB (8 * 1024 * 1024 bytes) and kept in the
        // app-private "cache" directory; LOAD_DEFAULT leaves caching to normal HTTP rules.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webSettings.setAppCachePath(this.getDir("cache", Context.MODE_PRIVATE)
                .getPath());
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        // The page reaches the shared interface as window.mobileClient; the handler is attached
        // right after, so the interface's messages come back to this activity.
        webView.addJavascriptInterface(QRCodeJSInterface.getInstance(),
                "mobileClient");
        QRCodeJSInterface.getInstance().setHandler(handler);

        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra(URL_KEY);
            deviceId = intent.getStringExtra(DEVICE_ID_KEY);
            deviceType = intent.getStringExtra(DEVICE_TYPE_KEY);
            Log.i(TAG, "initView() mUrl : " + url + " , mDeviceId : "
                    + deviceId + " , mDeviceType : " + deviceType);
            // Device id and type are set on the interface before loadUrl, so they are already in
            // place when the page's script runs.
            QRCodeJSInterface.getInstance().setDeviceId(deviceId);
            QRCodeJSInterface.getInstance().setDeviceType(deviceType);
            // A null or empty url loads nothing and only shows the toast.
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            } else {
                showToast("无效链接");
            }
        }

    }

    /**
     * 跳转安装外部app
     */
    final void openInstallUrl(String url) {
        // An empty url is ignored. Otherwise an ACTION_VIEW intent opens it, and that intent
        // throws ActivityNotFoundException if no app can handle it; WebPageHandler catches that
        // exception.
        if (!TextUtils.isEmpty(url)) {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
    }

    /**
     * 创建用于启动外部app的Intent
     */
    static Intent createComponentIntent(String pkgName, String clsName) {
        // Targets one explicit component with ACTION_MAIN. NEW_TASK plus RESET_TASK_IF_NEEDED
        // start the other app's task or bring it forward, as a launcher would.
        Intent comIntent = new Intent();
        ComponentName componentName = new ComponentName(pkgName, clsName);
        comIntent.setComponent(componentName);
        comIntent.setAction(Intent.ACTION_MAIN);
        comIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return comIntent;
    }

    /**
     * 创建用于启动外部应用的Intent
     */
    static Intent createAppIntent(String appPkg, String action, String category,
                                  String data, String type) {
        Intent appIntent = new Intent();

        // Every part is optional and empty strings are skipped, so an all-empty call gives an
        // intent that carries only the flags.
        if (!TextUtils.isEmpty(appPkg)) {
            appIntent.setPackage(appPkg);
        }

        if (!TextUtils.isEmpty(action)) {
            appIntent.setAction(action);
        }

        if (!TextUtils.isEmpty(category)) {
            appIntent.addCategory(category);
        }

        // setData and setType each clear the other, so when both are given they must be set
        // together through setDataAndType.
        if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(type)) {
            appIntent.setDataAndType(Uri.parse(data), type);
        } else {

            if (!TextUtils.isEmpty(data)) {
                appIntent.setData(Uri.parse(data));
            }

            if (!TextUtils.isEmpty(type)) {
                appIntent.setType(type);
            }

        }

        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return appIntent;
    }


    @Override
    public void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // One Toast is reused with its text replaced, so a new message replaces the current one
        // instead of queueing behind it; empty messages are dropped.
        if (toast == null) {
            toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

}
