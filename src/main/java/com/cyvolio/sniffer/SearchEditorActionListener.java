/*
 * Handles the keyboard's search action in the input field. It marks the click source and, if a
 * sniff is running, flags the current page's record as stale; then non-empty input clears both
 * caches, refreshes the queue, hides keyboard and panel and starts a search, while empty input
 * only shows a toast.
 */
package com.cyvolio.sniffer;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SniffResultFragment owner;

    SearchEditorActionListener(SniffResultFragment fragment) {
        owner = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = true;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            owner.clickSource = SniffResultFragment.ClickSource.CLICK_SEARCH;
            if (owner.sniffer.isSniffing()) {
                PageSniffRecord pageSniffRecord = owner.sniffCache.get(owner.currentUrl());
                pageSniffRecord.stale = true;
            }

            String inputText = owner.getInputText();
            if (!TextUtils.isEmpty(inputText)) {
                // Both the local cache and the sniffer's own cache are cleared so the new search
                // starts with no earlier results.
                owner.sniffCache.clear();
                owner.sniffer.clearSnifferCache();
                owner.refreshSniffQueue();
                owner.hideKeyboard();
                owner.hideResultPanel();
                owner.startSearch(inputText, null);
            } else {
                Toast.makeText(owner.getActivity(), R.string.sniff_optimize_search_input_empty_toast, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Other actions return false so the editor's default handling still runs.
            handled = false;
        }

        return handled;
    }
}
