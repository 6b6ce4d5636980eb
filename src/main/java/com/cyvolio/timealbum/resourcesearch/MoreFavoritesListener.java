/*
 * Opens AllFavoritesActivity from the fragment's activity when the website view asks for more
 * favorites, so the fragment's activity field must already be set, as onCreateView does.
 */
package com.cyvolio.timealbum.resourcesearch;

import android.content.Intent;

import com.cyvolio.timealbum.resourcesearch.hotwebsite.WebSiteView;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite.AllFavoritesActivity;

class MoreFavoritesListener implements WebSiteView.OnMoreFavoriteListener {

    final SearchFragment fragment;
    MoreFavoritesListener(SearchFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onMoreFavorites() {
        Intent intent = new Intent(fragment.activity, AllFavoritesActivity.class);
        fragment.activity.startActivity(intent);
    }
}
