/*
 * Front object the search screen calls into; each public method hands straight on to the
 * ResourceSearchTasks instance made in the constructor. requestHotSites goes to onLoadFailed,
 * requestHotSearchKeys to onLoadSucceeded, requestFavorites to onRefresh, updateFavorites to
 * showFavorites, and both sniffer methods to the task layer's message and hint calls.
 */
package com.cyvolio.timealbum.resourcesearch;

import android.content.Context;
import android.os.Handler;

import com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite.GetFavoritesListResponse;

import java.util.List;

/**
 * 资源搜索的View回调
 */
public class ResourceSearchController {
    private SearchLoadListener listener;
    private SearchViewCallback tasks;

    private Handler handler = new Handler();

    public ResourceSearchController(SearchLoadListener listener) {
        this.listener = listener;

        tasks = new ResourceSearchTasks();
    }

    public void showSniffer(Context context, String message) {
        tasks.showMessage(context, message);
    }

    public void showSnifferInput(Context context, String message) {
        tasks.showHint(context, message);
    }

    public void requestHotSites() {
        tasks.onLoadFailed();
    }

    public void requestHotSearchKeys() {
        tasks.onLoadSucceeded();
    }

    public void requestFavorites() {
        tasks.onRefresh();
    }

    public void updateFavorites(List<GetFavoritesListResponse.FavoriteItem> allFavorites) {
        tasks.showFavorites(allFavorites);
    }
}
