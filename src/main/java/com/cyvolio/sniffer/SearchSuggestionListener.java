/*
 * When a keyword and suffix pair is picked, detaches the result list's adapter, empties both
 * result adapters when present, clears the sniff cache, marks history for clearing and starts a
 * search with that pair on SniffResultFragment through the outer listener.
 */
package com.cyvolio.sniffer;

import com.cyvolio.sniffer.widget.SniffCombinationView;

class SearchSuggestionListener implements SniffCombinationView.CombinationSelectListener {
    final SnifferResultListener owner;

    SearchSuggestionListener(SnifferResultListener listener) {
        owner = listener;
    }

    @Override
    public void onCombinationSelected(String keyword, String suffix) {
        owner.owner.resultList.setAdapter(null);
        if (owner.owner.searchAdapter != null) {
            owner.owner.searchAdapter.clear();
        }

        if (owner.owner.detailAdapter != null) {
            owner.owner.detailAdapter.clear();
        }

        owner.owner.sniffCache.clear();
        owner.owner.clearHistoryPending = true;
        owner.owner.startSearch(keyword, suffix);
    }
}
