/*
 * A long press on a result row switches the list into select mode with that row selected. It then
 * updates the title with the selection count, turns on the action buttons, and refreshes the
 * select-all label and the quick-access label.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager.localsearch;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.timealbum.R;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final LocalSearchActivity activity;

    ItemLongClickListener(final LocalSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Positions at or past searchResults.size(), such as the footer, are ignored, and so is a
        // press made while already in select mode. True is still returned, so the press is
        // consumed.
        if (position < activity.searchResults.size() && !activity.resultAdapter.isSelectMode()) {
            // Removing the footer and setting the adapter again resets the scroll position, so the
            // first visible position is saved here and restored after.
            int firstVisiblePosition = activity.searchResultList.getFirstVisiblePosition();
            activity.searchResultList.removeFooterView(activity.gotoNetSearchView);
            activity.searchResultList.setAdapter(activity.resultAdapter);
            activity.searchResultList.setSelection(firstVisiblePosition);
            activity.enterSelectMode();
            activity.resultAdapter.toggleSelection((LocalSearchAdapter.ViewHolder) view.getTag(), position);
            String str = String.format(activity.getString(R.string.str_selected_file), activity.selectedItems.size());
            activity.titleView.setText(str);
            activity.setActionsEnabled(true);
            // With 3 of 3 results selected the button reads 全不选 (select none); with 1 of 3 it
            // reads 全选 (select all).
            if (activity.selectedItems.size() == activity.searchResults.size()) {
                activity.cancelOrSelectAllButton.setText("全不选");
            } else {
                activity.cancelOrSelectAllButton.setText("全选");
            }
            activity.refreshQuickAccessLabel();
        }
        return true;
    }
    }
