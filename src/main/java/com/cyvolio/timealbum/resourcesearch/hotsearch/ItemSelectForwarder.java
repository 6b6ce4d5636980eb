/*
 * Set by initViews on the first history adapter; hands a tapped history keyword to the owner's
 * itemListener, which is called without a null check.
 */
package com.cyvolio.timealbum.resourcesearch.hotsearch;

import com.cyvolio.timealbum.resourcesearch.hotsearch.history.HistoryAdapter;

/**
 *  事件转发类
 */
class ItemSelectForwarder implements HistoryAdapter.OnKeywordClickListener {
    final HotSearchView owner;

    ItemSelectForwarder(HotSearchView owner) {
        this.owner = owner;
    }

    @Override
    public void onKeywordClick(String keyword) {
        owner.itemListener.onItemClick(keyword);
    }
}
