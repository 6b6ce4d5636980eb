/*
 * Swaps the URL bar text when focus changes. On gaining focus, non-empty text becomes the web
 * view's URL, fully selected and scrolled to the start, and empty text stays as it is. On losing
 * focus the page title is shown.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

import android.view.View;

class UrlFocusListener implements View.OnFocusChangeListener {
    final SniffResultActivity activity;

    UrlFocusListener(SniffResultActivity sniffResultActivity) {
        this.activity = sniffResultActivity;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            if (this.activity.urlInput.getText() != null && !this.activity.urlInput.getText().toString().equals("")) {
                this.activity.urlInput.setText(this.activity.webView.getUrl());
                this.activity.urlInput.selectAll();
                this.activity.urlInput.scrollTo(0, 0);
                return;
            }
            return;
        }

        this.activity.urlInput.setText(this.activity.webView.getTitle());
    }
}
