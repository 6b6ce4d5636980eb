/*
 * Handles a tap on a row of the suggestion list: it rebuilds the full query from the row's keyword
 * and suffix, records it in the history view, passes it to the fragment's deleteHistoryItem, runs
 * the search and hides the keyboard.
 */
package com.cyvolio.timealbum.resourcesearch;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.timealbum.resourcesearch.hotsearch.history.HistoryItem;

/**
 * 联想列表中点击事件的监听
 */
class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    final SearchFragment fragment;

    HistoryItemClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchFragment.AssociateItem item = (SearchFragment.AssociateItem)fragment.associateAdapter.getItem(position);
        HistoryItem historyItem = new HistoryItem();
        // The query is keyword, one space, then suffix; keyword "a" with suffix "b" gives "a b",
        // and the same string is searched below.
        historyItem.setKeyWord(item.keyword + " " + item.suffix);
        fragment.hotSearchView.addHistory(historyItem);
        fragment.deleteHistoryItem(historyItem);
        fragment.search(item.keyword + " " + item.suffix);
        fragment.hideKeyboard(fragment.searchEdit);
    }
}
