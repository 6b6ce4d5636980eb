/*
 * Forwards each search action from the view layer to a SearchModuleImpl that the presenter creates
 * itself. The forwarding methods add no logic of their own.
 */
package com.cyvolio.timealbum.resourcesearch;

import android.content.Context;
import android.os.Handler;

import com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite.GetFavoritesListResponse;

import java.util.List;

public class SearchPresenter{

	private ISearchModule mLocalSearchModule;
	private ISearchView mLocalSearchView;
	/**
	 * new Handler() binds to the Looper of the thread that constructs the presenter, so the
	 * presenter must be built on a thread that has one, such as the main thread.
	 */
	private Handler mHandler = new Handler();


	public SearchPresenter(ISearchView localSearchView) {
		mLocalSearchView = localSearchView;
		mLocalSearchModule = new SearchModuleImpl();
	}

	public void openHotSite(Context context, String url) {
		mLocalSearchModule.openHotSite(context, url);
	}

	public void netSearch(Context context, String keyword) {
		mLocalSearchModule.netSearch(context, keyword);
	}

	public void getHotSites() {
		mLocalSearchModule.getHotSites();
	}

	public void getHotSearchKeys() {
		mLocalSearchModule.getHotKeys();
	}

	public void getFavorites() {
		mLocalSearchModule.getFavorites();
	}

	public void updateFavoriteList(List<GetFavoritesListResponse.FavoriteItem> favoriteList) {
		mLocalSearchModule.updateFavoriteList(favoriteList);
	}

}
