/*
 * Reacts to each edit of the search box after it is applied; the before and during callbacks do
 * nothing. Non-empty text shows the clear button and requests suggestions when site suffixes
 * exist; empty text hides the clear button and the suggestion layout.
 */
package com.cyvolio.timealbum.resourcesearch;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.cyvolio.sniffer.SnifferPreferences;

/**
 *  文本改变的监听，用户输入，请求联想
 */
class SearchTextWatcher implements TextWatcher {
    final SearchFragment fragment;

    SearchTextWatcher(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence keyWord, int arg1, int arg2, int arg3) {

    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

    }

    @Override
    public void afterTextChanged(Editable arg0) {
        String keyword = arg0.toString();

        // There is no trim here, so text of only spaces counts as non-empty and still requests
        // suggestions.
        if (!TextUtils.isEmpty(keyword)) {
            fragment.clearButton.setVisibility(View.VISIBLE);

            final SnifferPreferences prefs = SnifferPreferences.getInstance(fragment.getActivity());
            if (prefs.getSiteSuffixes().size() > 0) {
                fragment.requestKeywordSuggest(fragment.searchEdit.getText().toString());
            }
        } else {
            fragment.clearButton.setVisibility(View.INVISIBLE);
            if (fragment.associateLayout.getVisibility() == View.VISIBLE) {
                fragment.associateLayout.setVisibility(View.GONE);
            }
        }
    }
}
