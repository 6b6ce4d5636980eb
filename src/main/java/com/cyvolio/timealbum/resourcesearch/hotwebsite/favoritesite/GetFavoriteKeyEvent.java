/*
 * Event carrying an error code and a favorites list response. The no-argument constructor leaves
 * the code at 0 and the response null until the setters fill them.
 */
package com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite;

import com.cyvolio.timealbum.event.BaseEvent;

public class GetFavoriteKeyEvent extends BaseEvent {

	
	private int errorCode;
	private GetFavoritesListResponse favoritesListResponse;
	
	public GetFavoriteKeyEvent(){};
	
	public GetFavoriteKeyEvent(int errorCode, GetFavoritesListResponse favoritesListResponse) {
		this.errorCode = errorCode;
		this.favoritesListResponse = favoritesListResponse;
	}

	/**
	 * Overrides BaseEvent's accessors so the code is kept in this class's own field.
	 */
	@Override
	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public GetFavoritesListResponse getFavoritesListResponse() {
		return favoritesListResponse;
	}

	public void setFavoritesListResponse(GetFavoritesListResponse favoritesListResponse) {
		this.favoritesListResponse = favoritesListResponse;
	}

	
}
