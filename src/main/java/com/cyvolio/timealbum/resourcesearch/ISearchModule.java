/*
 * The operations the search presenter delegates: fetching hot sites, hot keys and favorites,
 * replacing the favorite list, and opening a site or a keyword search.
 */
package com.cyvolio.timealbum.resourcesearch;

import android.content.Context;

import com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite.GetFavoritesListResponse;

import java.util.List;

public interface ISearchModule {
	public void getHotSites();
	public void openHotSite(Context context, String title);
	public void netSearch(Context context, String keyword);
	public void getHotKeys();
	public void getFavorites();
	public void updateFavoriteList(List<GetFavoritesListResponse.FavoriteItem> favoriteList);
}
