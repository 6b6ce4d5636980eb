package com.cyvolio.timealbum.resourcesearch;

import com.cyvolio.timealbum.resourcesearch.hotwebsite.WebSiteView;

/**
 * 重载热门站点回调
 */
class WebSiteReloadListener implements WebSiteView.OnRefreshHotSiteListener {
    final SearchFragment fragment;

    WebSiteReloadListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Favorites are cleared first, then the hot sites are requested again: SearchFragment's
     * requestHotSearchKeys hands on to the helper's site request.
     */
    @Override
    public void onRefresh() {
        fragment.clearFavorites();
        fragment.requestHotSearchKeys();
    }
}
