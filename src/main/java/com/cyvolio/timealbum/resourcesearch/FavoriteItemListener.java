/*
 * Passes favorite-site events from the site view to the fragment: a selected favorite goes to
 * addFavoriteSite and a deleted one to removeFavoriteSite, and the listener keeps only the
 * fragment reference.
 */
package com.cyvolio.timealbum.resourcesearch;

import com.cyvolio.timealbum.resourcesearch.hotwebsite.WebSiteView;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite.GetFavoritesListResponse;

/**
 * 收藏网址的点击事件
 */
class FavoriteItemListener implements WebSiteView.OnFavoriteUpdateListener {
    final SearchFragment fragment;

    FavoriteItemListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFavoriteSelected(GetFavoritesListResponse.FavoriteItem favorite) {
        fragment.addFavoriteSite(favorite);
    }

    @Override
    public void onFavoriteDeleted(GetFavoritesListResponse.FavoriteItem favorite) {
        fragment.removeFavoriteSite(favorite);
    }

}
