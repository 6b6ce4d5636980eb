/*
 * Chrome client that copies page load progress into the activity's title progress bar and puts
 * each received page title into the search input.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff.newImpl;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cyvolio.library.utils.XLLog;

class SniffWebChromeClient extends WebChromeClient {

    final SniffActivity activity;

    SniffWebChromeClient(SniffActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        XLLog.d(SniffActivity.TAG, "page progress-->" + newProgress);
        activity.titleProgressBar.setProgress(newProgress);
        // The check reads the bar's own progress back, not newProgress, and hides the bar once it
        // reaches 100. The navigation buttons are refreshed on every progress update.
        if (activity.titleProgressBar.getProgress() >= 100) {
            activity.titleProgressBar.setVisibility(View.GONE);
        }
        activity.updateNavButtons();
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // The raw title is stored even when it is null. Only a non-null title is trimmed and
        // written into the search input.
        activity.pageTitle = title;
        if (title != null) {
            title = title.trim();
            activity.searchInput.setText(title);
        }
    }
}
