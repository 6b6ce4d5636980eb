/*
 * Row click handler for the result list. On the grouped page type it loads the clicked group's
 * page and clears the video adapter's in-progress download marks; other types do nothing.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.thundersniffer.sniff.SniffingResourceGroup;

class ResultItemClickListener
	implements android.widget.AdapterView.OnItemClickListener
{

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int position, long id)
	{
		int pageType = activity.getAdapterType();
		XLLog.log(activity.TAG, (new StringBuilder()).append("onItemClick pageType--->").append(pageType).toString());
		if (pageType == 1)
		{
			SniffingResourceGroup item = activity.groupAdapter.getItem(position);
			activity.sniffCache.enabled = true;
			// realUrl is the url under which the cache manager files each group's resources.
			activity.loadUrl(item.realUrl);
			if (activity.videoAdapter != null && activity.videoAdapter.downloadingUrls != null)
			{
				activity.videoAdapter.downloadingUrls.clear();
			}
		}
	}

	ResultItemClickListener(SniffResultActivity sniffresultactivity)
	{
		activity = sniffresultactivity;
	}

	final SniffResultActivity activity;
}
