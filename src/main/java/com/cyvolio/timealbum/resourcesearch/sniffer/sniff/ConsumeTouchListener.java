/*
 * Touch listener that swallows every touch on its view: onTouch always returns true, so the view's
 * own touch handling never runs.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener
	implements android.view.View.OnTouchListener
{

	@Override
	public boolean onTouch(View view, MotionEvent motionevent)
	{
		return true;
	}

	ConsumeTouchListener(SniffResultActivity sniffresultactivity)
	{
		activity = sniffresultactivity;
	}

	final SniffResultActivity activity;
}
