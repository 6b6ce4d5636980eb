/*
 * Listener for the rising-number text view that calls complete on that same view once its rise
 * finishes; the activity reference is only kept.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

import com.cyvolio.timealbum.resourcesearch.sniffer.widget.RiseNumberTextView;

class RiseNumberFinishHandler
	implements RiseNumberTextView.RiseFinishListener
{

	@Override
	public void onRiseFinish()
	{
		numberView.complete();
	}

	RiseNumberFinishHandler(SniffResultActivity sniffresultactivity, RiseNumberTextView risenumbertextview)
	{
		activity = sniffresultactivity;
		numberView = risenumbertextview;
	}

	final SniffResultActivity activity;
	final RiseNumberTextView numberView;
}
