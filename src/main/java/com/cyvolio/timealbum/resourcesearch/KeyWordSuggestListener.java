/*
 * Receives keyword suggestion results and fills the fragment's suggestion list; a result or error
 * is used only when its request id equals the fragment's current suggestRequestId, so replies to
 * older requests are dropped.
 */
package com.cyvolio.timealbum.resourcesearch;

import java.util.List;
import java.util.Random;

/**
 * 关键词请求联想的回调处理
 */
class KeyWordSuggestListener implements SniffKeyWordSuggestTask.SuggestCallback {
    final SearchFragment fragment;
    final Random random;

    KeyWordSuggestListener(SearchFragment fragment, Random random) {
        this.fragment = fragment;
        this.random = random;
    }

    @Override
    public void onSuggestLoaded(int requestId, List<GetKeyWordSuggestResponse.SuggestWord> suggestWords) {
        if (requestId == fragment.suggestRequestId) {
            for (GetKeyWordSuggestResponse.SuggestWord suggestWord : suggestWords) {
                SearchFragment.AssociateItem item = fragment.new AssociateItem();
                item.keyword = suggestWord.name;
                // Each suggestion gets a suffix picked at random from snifferKeywords, which must
                // not be empty here because Random.nextInt(0) throws IllegalArgumentException.
                item.suffix = fragment.snifferKeywords.get(random.nextInt(fragment.snifferKeywords.size()));
                // Items are appended to associateWords, which this method does not clear, and the
                // whole list is then handed to the adapter.
                fragment.associateWords.add(item);
            }

            fragment.associateAdapter.setItems(fragment.associateWords);
        }
    }

    @Override
    public void onSuggestFailed(int requestId, String error) {
        if (fragment.suggestRequestId == requestId) {
            fragment.showToast2(error);
        }
    }
}
