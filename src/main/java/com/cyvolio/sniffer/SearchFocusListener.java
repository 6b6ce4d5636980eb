/*
 * Swaps the input field between the page URL while it is focused and the page title when focus
 * leaves.
 */
package com.cyvolio.sniffer;

import android.view.View;

class SearchFocusListener implements View.OnFocusChangeListener {
    final SniffResultFragment owner;

    SearchFocusListener(SniffResultFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The URL replaces the text only when the field already holds text; an empty field
            // stays empty on focus.
            if (owner.inputEdit.getText() != null && !owner.inputEdit.getText().toString().equals("")) {
                owner.inputEdit.setText(owner.webView.getUrl());
                // Selecting all and scrolling to the start lets typing replace the URL while its
                // beginning stays in view.
                owner.inputEdit.selectAll();
                owner.inputEdit.scrollTo(0, 0);
            }
        } else {
            owner.inputEdit.setText(owner.webView.getTitle());
        }
    }
}
