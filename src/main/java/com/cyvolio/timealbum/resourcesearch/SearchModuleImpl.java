/*
 * Implements the search operations. Each fetch or update call starts a new request task, and each
 * site or keyword search is handed to the shared SnifferManager. Nothing is returned to the
 * caller; the fetch methods only start their task.
 */
package com.cyvolio.timealbum.resourcesearch;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.cyvolio.sniffer.SnifferManager;
import com.cyvolio.timealbum.resourcesearch.hotsearch.hotsearchkey.HotSearchKeyRequestTask;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite.FavoriteListRequestTask;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite.GetFavoritesListResponse;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite.UpdateFavoriteListRequestTask;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.hotsite.HotSitesRequestTask;
import com.cyvolio.timealbum.ui.TABaseActivity;

import java.util.List;

public class SearchModuleImpl implements ISearchModule{

	@Override
	public void getHotSites() {
		HotSitesRequestTask hotSitesRequestTask = new HotSitesRequestTask();
		hotSitesRequestTask.execute();
	}


	/**
	 * Only acts for a TABaseActivity context, because the sniffer needs that activity's support
	 * FragmentManager; any other context makes the call a silent no-op. The string goes to
	 * doSearch unchanged, the same path netSearch uses.
	 */
	@Override
	public void openHotSite(Context context, String url) {
		if(context instanceof TABaseActivity){
			FragmentManager fragmentManager = ((TABaseActivity)context).getSupportFragmentManager();
			SnifferManager.instance().doSearch(fragmentManager, url);
		}
	}


	@Override
	public void netSearch(Context context, String keyword) {
		if(context instanceof TABaseActivity){
			FragmentManager fragmentManager = ((TABaseActivity)context).getSupportFragmentManager();
			SnifferManager.instance().doSearch(fragmentManager, keyword);
		}
	}

	@Override
	public void getHotKeys() {
		HotSearchKeyRequestTask requestTask = new HotSearchKeyRequestTask();
		requestTask.execute();
	}

	/**
	 * Each call builds its own task, so repeated calls can put several requests in flight at once.
	 */
	@Override
	public void getFavorites() {
		FavoriteListRequestTask favoriteListRequestTask = new FavoriteListRequestTask();
		favoriteListRequestTask.execute();
	}

	@Override
	public void updateFavoriteList(List<GetFavoritesListResponse.FavoriteItem> favoriteList) {
		UpdateFavoriteListRequestTask listRequestTask = new UpdateFavoriteListRequestTask(favoriteList);
		listRequestTask.execute();
	}
}
