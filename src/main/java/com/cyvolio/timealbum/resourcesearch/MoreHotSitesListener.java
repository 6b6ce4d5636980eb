/*
 * Opens AllHotSitesActivity from the fragment's activity when the website view asks for more hot
 * sites, so it relies on the activity field set in onCreateView.
 */
package com.cyvolio.timealbum.resourcesearch;

import android.content.Intent;

import com.cyvolio.timealbum.resourcesearch.hotwebsite.WebSiteView;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.hotsite.AllHotSitesActivity;

class MoreHotSitesListener implements WebSiteView.OnMoreHotSiteListener {

    final SearchFragment fragment;
    MoreHotSitesListener(SearchFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onMoreHotSites() {
        Intent intent = new Intent(fragment.activity, AllHotSitesActivity.class);
        fragment.activity.startActivity(intent);
    }
}
