/*
 * Hides the keyboard of the search box whenever the site view reports scrolling; nothing is
 * refreshed here.
 */
package com.cyvolio.timealbum.resourcesearch;

import com.cyvolio.timealbum.resourcesearch.hotwebsite.WebSiteView;

/**
 * 热门站点滚动时隐藏键盘
 */
class WebSiteRefreshListener implements WebSiteView.OnScrollingListener {
    final SearchFragment fragment;

    WebSiteRefreshListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolling() {
        fragment.hideKeyboard(fragment.searchEdit);
    }
}
