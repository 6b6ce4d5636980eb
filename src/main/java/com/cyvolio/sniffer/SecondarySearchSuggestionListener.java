/*
 * When a keyword and suffix pair is picked, detaches the result list's adapter, empties both
 * result adapters when present, clears resultManager, marks history for clearing and calls search
 * with that pair on SniffResultFragment2 through the outer listener.
 */
package com.cyvolio.sniffer;

import com.cyvolio.sniffer.widget.SniffCombinationView;

class SecondarySearchSuggestionListener implements SniffCombinationView.CombinationSelectListener {
    final SecondarySnifferListener owner;

    SecondarySearchSuggestionListener(SecondarySnifferListener listener) {
        owner = listener;
    }

    @Override
    public void onCombinationSelected(String keyWord, String suffix) {
        owner.owner.resultList.setAdapter(null);
        if (owner.owner.searchAdapter != null) {
            owner.owner.searchAdapter.clear();
        }
        if (owner.owner.detailAdapter != null) {
            owner.owner.detailAdapter.clear();
        }
        owner.owner.resultManager.clear();
        owner.owner.clearHistoryPending = true;
        owner.owner.search(keyWord, suffix);
    }
}
