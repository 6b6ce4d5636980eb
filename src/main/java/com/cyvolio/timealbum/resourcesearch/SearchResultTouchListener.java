/*
 * Touch listener that asks the fragment for keyword suggestions again on a press; it always
 * returns false, so the view's own touch handling still runs.
 */
package com.cyvolio.timealbum.resourcesearch;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.cyvolio.sniffer.SnifferPreferences;

class SearchResultTouchListener implements View.OnTouchListener {
    final SearchFragment fragment;

    SearchResultTouchListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 搜索框中已有关键词且联想列表隐藏时，按下即重新请求联想
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            String keyword = fragment.searchEdit.getText().toString();
            if (!TextUtils.isEmpty(keyword) && fragment.associateLayout.getVisibility() == View.GONE) {
                final SnifferPreferences prefs = SnifferPreferences.getInstance(fragment.getActivity());
                // Suggestions are requested only when SnifferPreferences holds at least one site
                // suffix.
                if (prefs.getSiteSuffixes().size() > 0) {
                    // The box text is read again untrimmed, so the request uses exactly what is
                    // typed.
                    fragment.requestKeywordSuggest(fragment.searchEdit.getText().toString());
                }
            }
        }

        return false;
    }
}
