/*
 * Request body for uploading the favorites list. Gson turns its public fields into the JSON that
 * UpdateFavoriteListRequestTask sends and signs.
 */
package com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite;

import com.cyvolio.timealbum.a.EmptyHolder;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite.GetFavoritesListResponse.FavoriteItem;

import java.util.List;

public class FavoriteUpdateBean extends EmptyHolder {
    public int collection;
    public String type;
    public String userId;
    public List<FavoriteItem> urlAddressList;
}
