/*
 * Starts a search from the keyboard's editor action when the trimmed input is non-empty; otherwise
 * it shows a toast that the keyword cannot be empty.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager.localsearch;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final LocalSearchActivity activity;

    SearchEditorActionListener(final LocalSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        // 0 is EditorInfo.IME_ACTION_UNSPECIFIED, so other action ids such as IME_ACTION_SEARCH
        // fall through without a search.
        if (actionId == 0) {
            String keyword = activity.searchInput.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                activity.showToast("关键字不能为空");
            } else {
                activity.startSearch();
            }
        }
        // Returning false leaves the action unconsumed, so the default editor handling still runs.
        return false;
    }
    }
