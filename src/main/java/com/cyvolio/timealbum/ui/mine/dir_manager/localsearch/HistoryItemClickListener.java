/*
 * Reruns a past search when a history row is tapped. The keyword goes into the search box, the
 * cursor moves to the end of the text, and the search starts.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager.localsearch;

import com.cyvolio.timealbum.resourcesearch.hotsearch.history.HistoryItem;
import android.view.View;
import android.widget.AdapterView;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    final LocalSearchActivity activity;

    HistoryItemClickListener(final LocalSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The position indexes activity.history directly, so that list must line up with the rows
        // the history list shows.
        HistoryItem historyItem = activity.history.get(position);
        String keyword = historyItem.getKeyWord();
        activity.searchInput.setText(keyword);
        activity.searchInput.setSelection(keyword.length());
        activity.searchKeyword(keyword);
    }
    }
