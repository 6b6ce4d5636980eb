/*
 * On click, empties the search box, hides the clear button, shows the keyboard again and hides the
 * suggestion layout if it was visible.
 */
package com.cyvolio.timealbum.resourcesearch;

import android.view.View;

/**
 *  清空搜索关键字
 */
class SearchClearClickListener implements View.OnClickListener {
    final SearchFragment fragment;

    SearchClearClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.searchEdit.setText("");
        fragment.clearButton.setVisibility(View.INVISIBLE);
        fragment.showKeyboard(fragment.searchEdit);

        if (fragment.associateLayout.getVisibility() == View.VISIBLE) {
            fragment.associateLayout.setVisibility(View.GONE);
        }
    }
}
