/*
 * Runnable posted when a page starts loading. It normalizes the activity's current page address
 * and marks the favorite button as selected when that address equals any saved favorite's
 * urlAddress. It rewrites the activity's pageAddress field in place, so anything that reads it
 * later sees the stripped form. Nothing happens while the favorites list is null.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff.newImpl;

import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite.GetFavoritesListResponse;

class FavoriteStateTask implements Runnable {

    final SniffWebViewClient webClient;

    FavoriteStateTask(SniffWebViewClient sniffWebViewClient) {
        this.webClient = sniffWebViewClient;
    }

    @Override
    public void run() {
        XLLog.d(SniffActivity.TAG, "mFavoriteList-->" + webClient.activity.favoriteItems);
        if (webClient.activity.favoriteItems != null) {
            if (!TextUtils.isEmpty(webClient.activity.pageAddress)) {
                if (webClient.activity.pageAddress.startsWith("http://")) {
                    webClient.activity.pageAddress = webClient.activity.pageAddress.substring("http://".length());
                }
                if (webClient.activity.pageAddress.startsWith("https://")) {
                    webClient.activity.pageAddress = webClient.activity.pageAddress.substring("https://".length());
                }
                if (webClient.activity.pageAddress.endsWith("/"))
                    webClient.activity.pageAddress = webClient.activity.pageAddress.substring(0, webClient.activity.pageAddress.length() - 1);
            }
            XLLog.d(SniffActivity.TAG, "favoriteList-->" + webClient.activity.favoriteItems);
            XLLog.d(SniffActivity.TAG, "onPageStart--mPageUrl-->" + webClient.activity.pageAddress);
            // The loop stops at the first match. When no favorite matches, the button image is
            // left as it was and is not reset to unselected.
            for (int i = 0; i < webClient.activity.favoriteItems.size(); i++) {
                if (TextUtils.equals(((GetFavoritesListResponse.FavoriteItem) webClient.activity.favoriteItems.get(i)).urlAddress, webClient.activity.pageAddress)) {
                    webClient.activity.favoriteBtn.setImageResource(R.drawable.favorite_browser_selected);
                    break;
                }
            }
        }
    }
}
