package com.cyvolio.timealbum.net.response;

/**
 * Reply of the favourites service when the list is changed.
 */
public class UpdateFavoritesListResponse {

    public int resultCode = -1;
    public String resultmessage;
    public long timeStamp;
}
