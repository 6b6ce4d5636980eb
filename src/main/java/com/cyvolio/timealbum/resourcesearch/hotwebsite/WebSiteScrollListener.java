/*
 * Forwards scroll changes reported through CustomScrollView.ScrollListener to the WebSiteView's
 * scrolling listener, if one is set. The four offsets are dropped, so the listener learns only
 * that a scroll happened.
 */
package com.cyvolio.timealbum.resourcesearch.hotwebsite;

import com.cyvolio.timealbum.ui.view.CustomScrollView;

class WebSiteScrollListener implements CustomScrollView.ScrollListener {
    final WebSiteView webSiteView;

    WebSiteScrollListener(WebSiteView webSiteView) {
        this.webSiteView = webSiteView;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (webSiteView.scrollingListener != null) {
            webSiteView.scrollingListener.onScrolling();
        }
    }
}
