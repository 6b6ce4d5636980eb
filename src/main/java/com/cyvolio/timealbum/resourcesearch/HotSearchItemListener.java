/*
 * Turns a tapped hot or history keyword into a search: the keyword is wrapped in a HistoryItem,
 * added to the history view and passed to deleteHistoryItem before the fragment searches for it.
 */
package com.cyvolio.timealbum.resourcesearch;

import com.cyvolio.timealbum.resourcesearch.hotsearch.HotSearchView;
import com.cyvolio.timealbum.resourcesearch.hotsearch.history.HistoryItem;

/**
* 热门搜索，点击关键字
*/
class HotSearchItemListener implements HotSearchView.HotSearchItemCallback {
    final SearchFragment fragment;

    HotSearchItemListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(String keyword) {
        HistoryItem item = new HistoryItem();
        item.setKeyWord(keyword);
        fragment.hotSearchView.addHistory(item);
        fragment.deleteHistoryItem(item);
        fragment.search(keyword);
    }
}
