/*
 * Links page loading in the WebView to the activity: the loading dialog appears when a page
 * starts, is hidden when it finishes or fails, and the title is updated from the page.
 */
package com.cyvolio.timealbum.ui.mine;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewActivityClient extends WebViewClient {
	final WebViewActivity activity;
	WebViewActivityClient(WebViewActivity webViewActivity){
		activity = webViewActivity;
	}
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// The error is passed to the activity first, and the loading dialog is hidden afterwards.
		activity.onReceivedError(errorCode, description, failingUrl);
		activity.hideLoadingDialog();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.onPageFinished(url);
		activity.hideLoadingDialog();
		// A null or empty page title falls back to the activity's own title field.
		if (view.getTitle() != null && view.getTitle().length() > 0) {
			activity.titleTextView.setText(view.getTitle());
		} else {
			activity.titleTextView.setText(activity.title);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		activity.onPageStarted(url);
		activity.showLoadingDialog();
	}
}
