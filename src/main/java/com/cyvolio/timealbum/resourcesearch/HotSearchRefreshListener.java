package com.cyvolio.timealbum.resourcesearch;

import com.cyvolio.timealbum.resourcesearch.hotsearch.HotSearchView;

/**
 * 热门关键词加载失败后点击刷新的回调
 */
class HotSearchRefreshListener implements HotSearchView.HotSearchRefreshCallback {
    final SearchFragment fragment;

    HotSearchRefreshListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The retry button of the hot keyword view asks for the hot keywords again: SearchFragment's
     * requestHotSites hands on to the helper's keyword request.
     */
    @Override
    public void onRefresh() {
        fragment.requestHotSites();
    }
}
