/*
 * Touch listener on the web view that records it as the latest click source and returns false, so
 * the web view still handles every touch itself.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

import android.view.MotionEvent;
import android.view.View;

class WebViewTouchListener
	implements android.view.View.OnTouchListener
{

	@Override
	public boolean onTouch(View view, MotionEvent motionevent)
	{
		if (activity.clickLocation != SniffResultActivity.ClickSource.TOUCH_WEBVIEW)
		{
			activity.clickLocation = SniffResultActivity.ClickSource.TOUCH_WEBVIEW;
		}
		return false;
	}

	WebViewTouchListener(SniffResultActivity sniffresultactivity)
	{
		activity = sniffresultactivity;
	}

	final SniffResultActivity activity;
}
