/*
 * Set by setHistory as the history adapter's keyword listener; passes the tapped keyword to the
 * owner's itemListener, which must already be set.
 */
package com.cyvolio.timealbum.resourcesearch.hotsearch;

import com.cyvolio.timealbum.resourcesearch.hotsearch.history.HistoryAdapter;

class HotKeySelectForwarder implements HistoryAdapter.OnKeywordClickListener {
    final HotSearchView owner;

    HotKeySelectForwarder(HotSearchView owner) {
        this.owner = owner;
    }

    @Override
    public void onKeywordClick(String keyword) {
        owner.itemListener.onItemClick(keyword);
    }
}
