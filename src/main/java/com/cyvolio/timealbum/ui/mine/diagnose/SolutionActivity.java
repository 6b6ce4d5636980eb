/*
 * Shows a solution web page in a WebView. start launches the activity with the URL as an intent
 * extra, and onCreate reads it, builds the web clients, binds the views and loads the page behind
 * a loading dialog. applyState switches between the loading, page-shown and failed layouts, and
 * reload requests the same URL again.
 */
package com.cyvolio.timealbum.ui.mine.diagnose;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.view.TitleBarView;

public class SolutionActivity extends TABaseActivity {
	private static final String TAG = SolutionActivity.class.getSimpleName();
	private static final String EXTRA_URL = "URL";
	private WebView webView;
	private WebViewClient webViewClient;
	private WebChromeClient webChromeClient;
	private TitleBarView titleBar;
	private LinearLayout refreshLayout;
	private ImageView refreshIcon;
	private int state;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_solution_webview);
		readUrl();
		// The clients must exist before initWebView installs them on the WebView, and the views
		// must be bound before loadPage uses the title bar and the WebView.
		initClients();
		initWebView();
		loadPage();
	}

	private void loadPage() {
		showTitle("解决方案");
		applyState(0);
		webView.loadUrl(url);
	}

	private void readUrl() {
		// Null when the activity was started without the URL extra.
		url = getIntent().getStringExtra(EXTRA_URL);
	}

	private void initClients() {
		webViewClient = new SolutionWebViewClient(this);
		webChromeClient = new SolutionWebChromeClient(this);
	}

	private void initWebView() {
		ButterKnife.inject(this);
		titleBar = (TitleBarView) ButterKnife.findById(this, R.id.topbar);
		webView = (WebView) ButterKnife.findById(this, R.id.webview);
		refreshLayout = (LinearLayout) ButterKnife.findById(this, R.id.refresh_layout);
		refreshIcon = (ImageView) ButterKnife.findById(this, R.id.refresh_icon);
		refreshIcon.setOnClickListener(new RefreshClickListener(this));
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = webView.getSettings();
		// JavaScript and DOM storage are turned on so the page's scripts and web storage work.
		webSettings.setJavaScriptEnabled(true);
		// 开启DOM storage API 功能  
		webSettings.setDomStorageEnabled(true);
		// 开启application Cache功能  
		webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
		// The application cache lives in an app-private directory from getDir, with a limit of 8 *
		// 1024 * 1024 = 8388608 bytes.
		String cacheDirPath = getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath();
		// 设置application Cache缓存目录  
		webSettings.setAppCachePath(cacheDirPath);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		// LOAD_DEFAULT uses a cached response when its HTTP cache headers allow it, otherwise it
		// fetches from the network.
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
	}

	/**
	 * Loads the stored URL again without calling applyState, so the visible layout stays as it is
	 * until the state is changed elsewhere.
	 */
	final void reload() {
		webView.loadUrl(url);
	}

	private void showTitle(String title) {
		titleBar.getTitleText().setText(title);
	}

	// 0 loading, 1 page shown, 2 load failed
	private void applyState(int status) {
		// state keeps the last mode set; a value other than 0, 1 or 2 is stored but changes no
		// views.
		state = status;
		switch (state) {
		case 0:
			// While loading, both the WebView and the refresh layout are hidden, so only the
			// dialog shows.
			showLoadingDialog("正在加载...", true);
			webView.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.GONE);
			break;
		case 1:
			dismissLoadingDialog();
			webView.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.GONE);
			break;
		case 2:
			dismissLoadingDialog();
			webView.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	public static void start(Context context, String url) {
		Intent intent = new Intent();
		intent.setClass(context, SolutionActivity.class);
		// Stored under the same EXTRA_URL key that readUrl reads back.
		intent.putExtra(EXTRA_URL, url);
		context.startActivity(intent);
	}
}
