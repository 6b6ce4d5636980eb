/*
 * Gson-mapped reply for the favorites list: result code and message, a timestamp, and the saved
 * URLs, each with an add time and a display name.
 */
package com.cyvolio.timealbum.net.response;

import android.text.TextUtils;

import com.cyvolio.timealbum.a.EmptyHolder;

import java.util.List;

public class GetFavoritesListResponse extends EmptyHolder {

    public int resultCode;
    public String resultmessage;

    public long timeStamp;

    public List<FavoriteItem> urlAddressList;

    public static class FavoriteItem extends EmptyHolder {
        public long addTime;
        public String urlAddress;
        public String urlName;

        /**
         * Two items are equal when their urlAddress values match, including both being null; add
         * time and name are ignored, so contains() and remove() work by URL alone, and hashCode
         * below hashes the same field to stay consistent.
         */
        @Override
        public boolean equals(Object o) {
            return o != null && o instanceof FavoriteItem ? TextUtils.equals(urlAddress, ((FavoriteItem) o).urlAddress) : false;
        }

        @Override
        public int hashCode() {
            return urlAddress == null ? 0 : urlAddress.hashCode();
        }
    }

}
