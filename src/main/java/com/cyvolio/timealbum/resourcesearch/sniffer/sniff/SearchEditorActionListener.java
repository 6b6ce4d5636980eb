/*
 * Handles the keyboard search action in the search box. It records the search action as the click
 * source and marks the current page's cache stale while a sniff is still running. It then searches
 * with the typed text, or shows a toast when the box is empty.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.timealbum.R;

class SearchEditorActionListener
	implements TextView.OnEditorActionListener
{

	SearchEditorActionListener(SniffResultActivity sniffresultactivity)
	{
		activity = sniffresultactivity;
	}

	@Override
	public boolean onEditorAction(TextView textview, int actionId, KeyEvent keyevent)
	{
		// 3 is the IME search action
		if (actionId == EditorInfo.IME_ACTION_SEARCH)
		{
			activity.clickLocation = SniffResultActivity.ClickSource.CLICK_SEARCH;
			if (activity.thunderSniffer.isSniffing())
			{
				activity.sniffCache.getCache(activity.getCurrentUrl()).stale = true;
			}
			String input = activity.getSearchInput();
			if (!TextUtils.isEmpty(input))
			{
				activity.search(input);
			} else
			{
				Toast.makeText(activity, R.string.search_input_empty_toast, Toast.LENGTH_SHORT).show();
			}
			// The action is consumed whether or not a search ran.
			return true;
		} else
		{
			return false;
		}
	}

	final SniffResultActivity activity;
}
