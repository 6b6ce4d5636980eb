/*
 * Touch handler that, on finger-down when no sniff is running, drops the pending search flag and
 * hides the result view and the keyboard. It consumes every touch, even during a sniff.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

import android.view.MotionEvent;
import android.view.View;

class SearchResumeTouchListener
	implements android.view.View.OnTouchListener
{

	@Override
	public boolean onTouch(View view, MotionEvent motionevent)
	{
		if (motionevent.getAction() == MotionEvent.ACTION_DOWN && !activity.isSniffing)
		{
			activity.baiduSearchPending = false;
			activity.hideSniffResultView();
			activity.hideKeyboard();
		}
		return true;
	}

	SearchResumeTouchListener(SniffResultActivity sniffresultactivity)
	{
		activity = sniffresultactivity;
	}

	final SniffResultActivity activity;
}
