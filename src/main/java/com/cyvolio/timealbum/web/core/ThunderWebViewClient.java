/*
 * Callback base for page loading, progress, title, touch, full-screen custom view and
 * task-creation events. Every method is a no-op, so subclasses override only what they need, and
 * the two boolean hooks return false unless overridden.
 */
package com.cyvolio.timealbum.web.core;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 *    加载完成回调接口
 */
public abstract class ThunderWebViewClient {
    public void onPageStarted(WebView webView, String url, Bitmap favicon){}
    public void onPageFinished(WebView webView, String url){}
    public boolean shouldOverrideUrlLoading(WebView webView, String url){return false;}
    public void onProgressChanged(WebView webView, int newProgress){}
    public void onReceivedTitle(WebView webView, String title){}
    public boolean onTouch(WebView webView, MotionEvent motionEvent){return false;}
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback){}
    public void onHideCustomView(){}
    public void onCreateTaskForXZB(String url){}
    public void onCreateMultiTaskForXZB(String url){}
    public void onReceiveTitleFromChromeClient(WebView webView, String title){}
    public void onHideJavaScriptLoadingView(){}
    public void onJumpToResourceChannel(){}
}
