/*
 * Reports a tapped hot site's URL to the WebSiteView's item listener and records a statistics
 * event for that URL.
 */
package com.cyvolio.timealbum.resourcesearch.hotwebsite;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.timealbum.tools.stat_helper.StatEvents;

class WebSiteItemClickListener implements AdapterView.OnItemClickListener {
    final WebSiteView webSiteView;

    WebSiteItemClickListener(WebSiteView webSiteView) {
        this.webSiteView = webSiteView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The callback and the stat event both happen only when a listener is set. position is
        // used directly as an index into hotSites, so that list has to be in the same order as the
        // rows shown.
        if (webSiteView.siteItemListener != null) {
            webSiteView.siteItemListener
                    .onSiteSelected(webSiteView.hotSites.get(position).url);
            StatEvents.searchHotwebsiteEvent(webSiteView.hotSites.get(position).url).onEvent();
        }
    }
}
