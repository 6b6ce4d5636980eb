/*
 * Gson target for the favorites-list reply, holding the FavoriteItem entries plus a result code,
 * message and time stamp.
 */
package com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite;

import android.text.TextUtils;

import com.cyvolio.timealbum.a.EmptyHolder;

import java.util.List;

public class GetFavoritesListResponse extends EmptyHolder{
    public List<FavoriteItem> urlAddressList;
    public int resultCode;
    public String resultmessage;
    public long timeStamp;
    public static class FavoriteItem extends EmptyHolder {
        public long addTime;
        public String urlAddress;
        public String urlName;
        
        /**
         * Two items are equal when their urlAddress strings match, with null matching null. Name
         * and addTime are ignored. The selection list's contains, remove and removeAll in
         * AllFavoritesActivity depend on this.
         */
        @Override
        public boolean equals(Object o) {
            return o != null && o instanceof FavoriteItem && TextUtils.equals(urlAddress, ((FavoriteItem) o).urlAddress);
        }

        @Override
        public int hashCode() {
            return urlAddress == null ? 0 : urlAddress.hashCode();
        }
    }
}
