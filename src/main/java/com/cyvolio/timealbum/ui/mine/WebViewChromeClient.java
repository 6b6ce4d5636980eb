/*
 * Passes each title the page reports to the activity through setTitleText, and ignores loading
 * progress because onProgressChanged is empty.
 */
package com.cyvolio.timealbum.ui.mine;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebViewChromeClient extends WebChromeClient {
	final WebViewActivity activity;
	WebViewChromeClient(WebViewActivity webViewActivity){
		activity = webViewActivity;
	}
	@Override
	public void onReceivedTitle(WebView view, String title) {
		activity.setTitleText(title);
		super.onReceivedTitle(view, title);
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		
	}
}
