/*
 * Callback that fills the shared keyword cache when the suffix-config task succeeds; an error
 * leaves the cache as it was.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer;

import java.util.List;

class KeywordCacheCallback implements KeyWordkSuffixConfigTask.SuffixCallback {
	
	final SniffKeywordCache manager;
	
	KeywordCacheCallback(final SniffKeywordCache m) {
		this.manager = m;
	}
	
	@Override
	public void onSuccess(List<String> keywords, int total) {
		// Clearing first makes each success replace the cached list instead of adding to it.
		manager.keywords.clear();
		manager.keywords.addAll(keywords);
		manager.total = total;
	}

	@Override
	public void onError(String err) {
	}

}
