/*
 * Runs when the terms dialog closes. With terms agreed it either starts sniffing the current url
 * at once or only sets the pending search flag; without agreement it finishes the activity.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

import android.content.DialogInterface;

import com.cyvolio.timealbum.resourcesearch.sniffer.util.UrlHelper;

class DismissTermsListener
	implements android.content.DialogInterface.OnDismissListener
{

	@Override
	public void onDismiss(DialogInterface dialoginterface)
	{
		// Leaving the terms dialog without agreeing closes the screen
		if (activity.preferenceHelper.isAgreeTerms())
		{
			if (activity.lastSniffEnded && !UrlHelper.isExcludedUrl(activity.getCurrentUrl()))
			{
				activity.startSniff(activity.getCurrentUrl());
			} else
			{
				// This branch covers both a sniff that is still running and an excluded url.
				activity.baiduSearchPending = true;
			}
		} else
		{
			activity.finish();
		}
	}

	DismissTermsListener(SniffResultActivity sniffresultactivity)
	{
		activity = sniffresultactivity;
	}

	final SniffResultActivity activity;
}
