/*
 * Retry click handler whose only action is to send the activity backward through goBackward.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

import android.view.View;

class RetryClickListener
	implements android.view.View.OnClickListener
{

	@Override
	public void onClick(View view)
	{
		activity.goBackward();
	}

	RetryClickListener(SniffResultActivity sniffresultactivity)
	{
		activity = sniffresultactivity;
	}

	final SniffResultActivity activity;
}
