/*
 * Display contract the presenter writes to. SniffPresenter uses showUrl, addGroup, addResources,
 * showProgress, showCacheProgress, showResultCount, showEmpty and showKeywords; the isbatch flag
 * and the two progress calls separate batch tasks from single-URL tasks.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff.newImpl;

import com.cyvolio.thundersniffer.sniff.SniffingResource;
import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;
import com.cyvolio.timealbum.resourcesearch.sniffer.sniff.SniffKeyWordCombineAdapter;

import java.util.List;

public interface SniffView {

	void showResultCount(int count, boolean isbatch);

	void addResource(SniffingResource res);

	void addGroup(SniffingResourceGroup group);

	void showUrl(String url);

	void showGroups(List<SniffingResourceGroup> groups);

	void showEmpty(boolean isbatch);

	void showCacheProgress(int progress);

	void addResources(List<SniffingResource> resources);

	void showProgress(int progress);

	void showKeywords(List<SniffKeyWordCombineAdapter.KeywordItem> keywordItems);

}
