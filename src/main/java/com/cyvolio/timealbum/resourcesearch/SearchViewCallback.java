/*
 * Callback set for a search view: load success or failure, refresh, showing a favorites list, and
 * showing hints or messages against a given Context.
 */
package com.cyvolio.timealbum.resourcesearch;

import android.content.Context;

import com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite.GetFavoritesListResponse.FavoriteItem;

import java.util.List;

public interface SearchViewCallback {
    public void onLoadSucceeded();
    public void onLoadFailed();
    public void onRefresh();
    public void showFavorites(List<FavoriteItem> favoriteItems);
    public void showHint(Context context, String msg);
    public void showMessage(Context context, String msg);
}
