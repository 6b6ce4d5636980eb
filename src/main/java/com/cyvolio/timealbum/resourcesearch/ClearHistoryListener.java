/*
 * Handles the hot-search view's clear-history request by first hiding the keyboard for the search
 * box and then calling the fragment's clearHistory.
 */
package com.cyvolio.timealbum.resourcesearch;

import com.cyvolio.timealbum.resourcesearch.hotsearch.HotSearchView;

class ClearHistoryListener implements HotSearchView.HistoryClearCallback {
    final SearchFragment fragment;
    ClearHistoryListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClearHistory() {
        fragment.hideKeyboard(fragment.searchEdit);
        fragment.clearHistory();
    }
}
