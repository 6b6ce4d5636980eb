/*
 * Set by addHistory when the new history adapter has no keyword listener; hands a tapped keyword
 * to the owner's itemListener, which is called without a null check.
 */
package com.cyvolio.timealbum.resourcesearch.hotsearch;

import com.cyvolio.timealbum.resourcesearch.hotsearch.history.HistoryAdapter;

class HistoryItemSelectForwarder implements HistoryAdapter.OnKeywordClickListener {
    final HotSearchView owner;

    HistoryItemSelectForwarder(HotSearchView owner) {
        this.owner = owner;
    }

    @Override
    public void onKeywordClick(String keyword) {
        owner.itemListener.onItemClick(keyword);
    }
}
