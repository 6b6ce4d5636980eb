/*
 * Swaps the search field between page title and URL. When the field gains focus and is not empty
 * it shows the web view's URL, fully selected and scrolled to its start; when it loses focus it
 * shows the page title.
 */
package com.cyvolio.sniffer;

import android.view.View;

class UrlFocusListener implements View.OnFocusChangeListener {

    final SniffResultFragment2 fragment;

    UrlFocusListener(SniffResultFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (hasFocus) {
            if (fragment.searchEdit.getText() != null
                    && !fragment.searchEdit.getText().toString().equals("")) {
                // url
                fragment.searchEdit.setText(fragment.webView.getUrl());
                fragment.searchEdit.selectAll();
                fragment.searchEdit.scrollTo(0, 0);
            }
        } else {
            fragment.searchEdit.setText(fragment.webView.getTitle());
        }

    }
}
