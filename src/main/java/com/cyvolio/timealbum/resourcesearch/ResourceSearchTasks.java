/*
 * Task layer behind ResourceSearchController: each callback either builds a network request task
 * and sends it, or shows the sniffer through SnifferManager on the activity's support fragment
 * manager. The body decides which request goes out: onLoadFailed sends the hot-sites request,
 * onLoadSucceeded the hot-search-key request, onRefresh the favorite-list request, and
 * showFavorites an update of the favorite list built from the given items.
 */
package com.cyvolio.timealbum.resourcesearch;

import android.content.Context;

import com.cyvolio.sniffer.SnifferManager;
import com.cyvolio.timealbum.net.task.HotSearchKeyRequestTask;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite.FavoriteListRequestTask;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite.GetFavoritesListResponse;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite.UpdateFavoriteListRequestTask;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.hotsite.HotSitesRequestTask;
import com.cyvolio.timealbum.ui.TABaseActivity;

import java.util.List;

/**
 * 资源搜索的View回调的具体业务层
 */
public class ResourceSearchTasks implements SearchViewCallback {

    @Override
    public void onLoadFailed() {
        HotSitesRequestTask task = new HotSitesRequestTask();
        task.send();
    }

    @Override
    public void showMessage(Context context, String message) {
        // Only a TABaseActivity context shows anything; for any other context, null included,
        // instanceof is false and the call does nothing.
        if (context instanceof TABaseActivity) {
            TABaseActivity activity = (TABaseActivity) context;
            SnifferManager.getInstance().showSniffer(activity.getSupportFragmentManager(), message);
        }
    }

    @Override
    public void showHint(Context context, String message) {
        // Shows the sniffer exactly as showMessage does, with the same context check.
        if (context instanceof TABaseActivity) {
            TABaseActivity activity = (TABaseActivity) context;
            SnifferManager.getInstance().showSniffer(activity.getSupportFragmentManager(), message);
        }
    }


    @Override
    public void onLoadSucceeded() {
        HotSearchKeyRequestTask task = new HotSearchKeyRequestTask();
        task.send();
    }

    @Override
    public void onRefresh() {
        FavoriteListRequestTask task = new FavoriteListRequestTask();
        task.send();
    }

    @Override
    public void showFavorites(List<GetFavoritesListResponse.FavoriteItem> items) {
        // The favorites list goes into the update task's constructor and the request is sent at
        // once.
        UpdateFavoriteListRequestTask task = new UpdateFavoriteListRequestTask(items);
        task.send();
    }
}
