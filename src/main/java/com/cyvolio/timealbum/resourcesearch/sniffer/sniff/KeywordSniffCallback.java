/*
 * Turns a keyword returned by keyword sniffing into a Baidu search url and loads it in the
 * activity.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

import android.text.TextUtils;

import com.cyvolio.thundercomponent.model.search.ThunderSearch;
import com.cyvolio.timealbum.resourcesearch.sniffer.model.SearchUrlBuilder;

class KeywordSniffCallback
	implements ThunderSearch.KeywordSniffingUrlListener
{

	@Override
	public void onKeywordSniffingUrlCallback(String s, String s1)
	{
		// Removes the first occurrence of a fixed phrase from the keyword before the url is built.
		s1 = s1.replaceFirst("\u8FC5\u96F7\u4E0B\u8F7D", "");
		s1 = SearchUrlBuilder.buildBaiduSearchUrl(s1);
		if (!TextUtils.isEmpty(s1))
		{
			// Without agreed terms the page still loads, but the result view stays hidden.
			if (activity.preferenceHelper.isAgreeTerms())
			{
				activity.baiduSearchPending = true;
				activity.resultCountText.setText("");
				activity.showSniffResultView();
			}
			activity.loadUrl(s1);
		}
	}

	KeywordSniffCallback(SniffResultActivity sniffresultactivity)
	{
		activity = sniffresultactivity;
	}

	final SniffResultActivity activity;
}
