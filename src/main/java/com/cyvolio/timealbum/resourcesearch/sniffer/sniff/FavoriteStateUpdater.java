/*
 * Runnable that marks the favorite button selected when the page being shown is one of the saved
 * favorites. It rewrites the activity's current url in place to a bare form, then compares it with
 * each favorite's address and stops at the first match. Until the favorite list is loaded it does
 * nothing.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.resourcesearch.hotwebsite.favoritesite.GetFavoritesListResponse;

class FavoriteStateUpdater
	implements Runnable
{

	@Override
	public void run()
	{
		XLLog.log(pageTask.activity.TAG, (new StringBuilder()).append("mFavoriteList-->").append(pageTask.activity.favoriteList).toString());
		if (pageTask.activity.favoriteList == null)
		{
			return;
		}
		// Strip scheme and trailing slash so the url matches the stored favorite addresses
		if (!TextUtils.isEmpty(pageTask.activity.currentUrl))
		{
			// Only one scheme and one trailing slash are stripped; for example, an https url
			// ending in a slash loses both, and the stripped form stays in the field.
			if (pageTask.activity.currentUrl.startsWith("http://"))
			{
				pageTask.activity.currentUrl = pageTask.activity.currentUrl.substring("http://".length());
			}
			if (pageTask.activity.currentUrl.startsWith("https://"))
			{
				pageTask.activity.currentUrl = pageTask.activity.currentUrl.substring("https://".length());
			}
			if (pageTask.activity.currentUrl.endsWith("/"))
			{
				pageTask.activity.currentUrl = pageTask.activity.currentUrl.substring(0, pageTask.activity.currentUrl.length() - 1);
			}
		}
		XLLog.log(pageTask.activity.TAG, (new StringBuilder()).append("favoriteList-->").append(pageTask.activity.favoriteList).toString());
		XLLog.log(pageTask.activity.TAG, (new StringBuilder()).append("onPageStart--mPageUrl-->").append(pageTask.activity.currentUrl).toString());
		// With no match the button image is left as it was.
		for (int i = 0; i < pageTask.activity.favoriteList.size(); i++)
		{
			if (TextUtils.equals(((GetFavoritesListResponse.FavoriteItem)pageTask.activity.favoriteList.get(i)).urlAddress, pageTask.activity.currentUrl))
			{
				pageTask.activity.favoriteButton.setImageResource(R.drawable.favorite_browser_selected);
				return;
			}
		}

	}

	FavoriteStateUpdater(SniffResultActivity.SniffWebViewClient sniffwebviewclient)
	{
		pageTask = sniffwebviewclient;
	}

	final SniffResultActivity.SniffWebViewClient pageTask;
}
