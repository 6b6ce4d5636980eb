/*
 * Click handler for one combined keyword row that passes the row's keyword and suffix, joined by
 * one space, to the adapter's listener; keyword a and suffix b give "a b".
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

import android.view.View;

class KeywordItemClickListener
	implements android.view.View.OnClickListener
{

	@Override
	public void onClick(View view)
	{
		if (adapter.listener != null)
		{
			adapter.listener.onKeywordClick((new StringBuilder()).append(holder.keyword).append(" ").append(holder.suffix).toString());
		}
	}

	KeywordItemClickListener(SniffKeyWordCombineAdapter sniffkeywordcombineadapter, SniffKeyWordCombineAdapter.KeywordItem keyworditem)
	{
		adapter = sniffkeywordcombineadapter;
		holder = keyworditem;
	}

	final SniffKeyWordCombineAdapter adapter;
	final SniffKeyWordCombineAdapter.KeywordItem holder;
}
