/*
 * Handles the keyboard's search action in the search box: a non-empty trimmed keyword is added to
 * history, passed to deleteHistoryItem, searched, counted with a stat event and the keyboard
 * hidden; empty input shows a toast instead.
 */
package com.cyvolio.timealbum.resourcesearch;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.cyvolio.timealbum.resourcesearch.hotsearch.history.HistoryItem;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

/**
 *  输入框中的回车事件
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchFragment fragment;

    SearchEditorActionListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = fragment.searchEdit.getText().toString().trim();
            // Trimming first means input of only spaces counts as empty.
            if (!TextUtils.isEmpty(keyword)) {
                HistoryItem item = new HistoryItem();
                item.setKeyWord(keyword);
                fragment.hotSearchView.addHistory(item);
                fragment.deleteHistoryItem(item);
                fragment.search(keyword);
                StatHelperConst.search_count_2.onEvent();
                fragment.hideKeyboard(fragment.searchEdit);

                // True consumes the action only when a search ran; empty input and other action
                // ids fall through to false.
                return true;
            } else {
                fragment.activity.showToast("搜索关键字不能为空");
                fragment.hideKeyboard(fragment.searchEdit);
            }
        }

        return false;
    }
}
