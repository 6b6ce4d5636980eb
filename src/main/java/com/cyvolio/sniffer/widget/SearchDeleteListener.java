/*
 * Handles clicks on the title bar's delete button: it empties the search field, asks the input
 * method to show the keyboard, and moves focus back to the field.
 */
package com.cyvolio.sniffer.widget;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cyvolio.sniffer.SniffOptimizeResources;

/**
 * 点击 输入框后面的删除按钮listener
 */
class SearchDeleteListener implements View.OnClickListener {
    /**
     * The searchInput field of this bar is read on every matching click.
     */
    final SearchTitleBar titleBar;

    SearchDeleteListener(SearchTitleBar searchBar) {
      titleBar = searchBar;
    }

    @Override
    public void onClick(View v) {
      // Clicks from views with any other id do nothing.
      if (v.getId() == SniffOptimizeResources.Id.search_delete_btn) {
        titleBar.searchInput.setText("");
        // 打开输入法
        InputMethodManager imm = (InputMethodManager) titleBar.getContext()
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
            InputMethodManager.HIDE_IMPLICIT_ONLY);
        titleBar.searchInput.requestFocus();
      }
    }
  }
