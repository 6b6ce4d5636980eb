/*
 * Pairs an error code with an UpdateFavoritesListResponse.
 */
package com.cyvolio.timealbum.event;

import com.cyvolio.timealbum.net.response.UpdateFavoritesListResponse;

/**
 * 收藏列表的事件
 */
public class FavoritesListEvent extends BaseEvent {
    private int errorCode;
    private UpdateFavoritesListResponse response;

    public FavoritesListEvent() {
    }

    public FavoritesListEvent(int errorCode, UpdateFavoritesListResponse response) {
        this.errorCode = errorCode;
        this.response = response;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public UpdateFavoritesListResponse getResponse() {
        return response;
    }

    public void setResponse(UpdateFavoritesListResponse response) {
        this.response = response;
    }

}
