/*
 * Runs a new search when the keyboard's search action fires; any other action returns false and is
 * left to the field. The navigation trigger is marked as a search click, and a sniff still running
 * for the current URL is flagged as cancelled.
 */
package com.cyvolio.sniffer;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

class SecondarySearchEditorActionListener implements TextView.OnEditorActionListener {

    final SniffResultFragment2 fragment;

    SecondarySearchEditorActionListener(SniffResultFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }

        fragment.clickSource = SniffResultFragment2.NavigationTrigger.CLICK_SEARCH;
        if (fragment.sniffer.isSniffing()) {
            fragment.resultManager.getRecord(fragment.getCurrentUrl()).cancelled = true;
        }

        String input = fragment.getSearchText();

        // Old results, the sniffer cache and the queue are cleared before the search starts, so
        // nothing from the previous query mixes in. Empty input only shows a toast, yet the action
        // is still consumed.
        if (!TextUtils.isEmpty(input)) {
            fragment.resultManager.clear();
            fragment.sniffer.clearSnifferCache();
            fragment.resetSniffQueue();
            fragment.hideKeyboard();
            fragment.hideResultPanel();
            fragment.search(input, null);
        } else {
            Toast.makeText(fragment.getActivity(),
                    SniffOptimizeResources.String.sniff_optimize_search_input_empty_toast, Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
