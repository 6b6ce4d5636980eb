/*
 * Plain data holder with public fields: a user id, a type string, an integer collection value and
 * a list of favorite items.
 */
package com.cyvolio.timealbum.ui.search;

import com.cyvolio.timealbum.base.BaseBean;
import com.cyvolio.timealbum.net.response.GetFavoritesListResponse;

import java.util.List;

public class FavoriteUpdateBean extends BaseBean {
    public String userId;
    public String type;
    public int collection;
    public List<GetFavoritesListResponse.FavoriteItem> urlAddressList;
}
