/*
 * Passes a tapped site keyword, together with the fragment's activity, to the fragment's
 * favoriteHelper.showSnifferInput without any check on the keyword.
 */
package com.cyvolio.timealbum.resourcesearch;

import com.cyvolio.timealbum.resourcesearch.hotwebsite.WebSiteView;

/**
 *  热门站点中，关键词的点击监听
 */
class WebSiteKeyWordListener implements WebSiteView.OnSiteItemClickListener {
    final SearchFragment fragment;

    WebSiteKeyWordListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSiteSelected(String keyword) {
        fragment.favoriteHelper.showSnifferInput(fragment.activity, keyword);
    }
}
