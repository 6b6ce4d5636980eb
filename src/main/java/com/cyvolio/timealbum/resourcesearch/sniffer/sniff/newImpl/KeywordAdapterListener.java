/*
 * Keyword click handler that resets the result list to the group adapter and then starts a sniff
 * for the clicked keyword.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff.newImpl;

import com.cyvolio.timealbum.resourcesearch.sniffer.sniff.SniffKeyWordCombineAdapter;

class KeywordAdapterListener implements SniffKeyWordCombineAdapter.OnKeywordClickListener{

    final SniffActivity activity;

    KeywordAdapterListener(SniffActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeywordClick(String keyword) {
        activity.groupAdapter.computeDelay();
        // The keyword footer is removed and the group adapter set again before the new sniff
        // begins, so results appear in the group list without the footer.
        activity.groupResultList.removeFooterView(activity.keywordFooterView);
        activity.groupResultList.setAdapter(activity.groupAdapter);
        activity.startSniff(keyword);
    }
}
