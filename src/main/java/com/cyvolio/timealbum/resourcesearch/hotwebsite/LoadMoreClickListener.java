/*
 * Relays a tap on the WebSiteView's empty-list tip to that view's refresh listener.
 */
package com.cyvolio.timealbum.resourcesearch.hotwebsite;

import android.view.View;

class LoadMoreClickListener implements View.OnClickListener {
    final WebSiteView webSiteView;

    LoadMoreClickListener(WebSiteView webSiteView) {
        this.webSiteView = webSiteView;
    }

    @Override
    public void onClick(View v) {
        if (webSiteView.refreshListener != null) {
            webSiteView.noHotSiteTips.setText("加载中...");
            // Disabling the tip blocks further taps from starting another refresh, and nothing in
            // this class enables it again. With no refresh listener set, a tap changes nothing.
            webSiteView.noHotSiteTips.setEnabled(false);
            webSiteView.refreshListener.onRefresh();
        }
    }
}
