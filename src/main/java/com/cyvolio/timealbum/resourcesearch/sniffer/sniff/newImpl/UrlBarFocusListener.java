/*
 * Focus handler for the search input. On gaining focus it shows the web view's URL with all text
 * selected; on losing focus it restores the page title.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff.newImpl;

import android.view.View;

class UrlBarFocusListener implements View.OnFocusChangeListener {

    final SniffActivity activity;

    UrlBarFocusListener(SniffActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The URL replaces the text only when the field is non-empty, so an empty field stays
            // empty for fresh typing.
            if (activity.searchInput.getText() != null && !activity.searchInput.getText().toString().equals("")) {
                activity.searchInput.setText(activity.webView.getUrl());
                activity.searchInput.selectAll();
                activity.searchInput.scrollTo(0, 0);
            }
        } else {
            activity.searchInput.setText(activity.webView.getTitle());

            // Losing focus queues message 10001 on the activity handler after 500 ms, the same
            // message a submitted search queues.
            activity.handler.sendEmptyMessageDelayed(10001, 500);
        }
    }
}
