/*
 * Carries the outcome of a favorites-list fetch over EventBus as an error code plus the parsed
 * response. The response is null whenever FavoriteListRequestTask reports a failure.
 */
package com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite;

import com.cyvolio.timealbum.event.BaseEvent;

public class FavoriteListEvent extends BaseEvent {
	private int errorCode;
	private GetFavoritesListResponse response;

	/**
	 * Leaves errorCode at 0 and response null, which AllFavoritesActivity handles as code 0 with
	 * no response.
	 */
	public FavoriteListEvent() {
		super();
	}

	public FavoriteListEvent(int code, GetFavoritesListResponse response) {
		super();
		this.errorCode = code;
		this.response = response;
	}

	@Override
	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public GetFavoritesListResponse getResponse() {
		return response;
	}

	public void setResponse(GetFavoritesListResponse response) {
		this.response = response;
	}

}
