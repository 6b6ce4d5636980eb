/*
 * Result of updating the favorites list, holding an error code and the server response.
 */
package com.cyvolio.timealbum.event;

import com.cyvolio.timealbum.net.response.UpdateFavoritesListResponse;

public class UpdateFavoriteEvent extends BaseEvent{

	private int errorCode;
	private UpdateFavoritesListResponse updateFavoritesListResponse;
	
	public UpdateFavoriteEvent(int errorCode, UpdateFavoritesListResponse updateFavoritesListResponse) {
		this.errorCode = errorCode;
		this.updateFavoritesListResponse = updateFavoritesListResponse;
	}
	
	/**
	 * Leaves errorCode at 0 and the response null until the setters are called.
	 */
	public UpdateFavoriteEvent()
	{
		
	}

	/**
	 * Both error-code methods override BaseEvent's and read or write only this class's own
	 * errorCode field.
	 */
	@Override
	public int getErrorCode() {
		return errorCode;
	}
	@Override
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public UpdateFavoritesListResponse getUpdateFavoritesListResponse() {
		return updateFavoritesListResponse;
	}

	public void setUpdateFavoritesListResponse(
			UpdateFavoritesListResponse updateFavoritesListResponse) {
		this.updateFavoritesListResponse = updateFavoritesListResponse;
	}
	
	

}
