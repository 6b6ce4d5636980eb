/*
 * Animation listener that sets keepResultOnHide to false as soon as the animation starts; its end
 * callback does nothing.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SniffAnimStartListener extends AnimatorListenerAdapter
{

	SniffAnimStartListener(SniffResultActivity sniffresultactivity)
	{
		activity = sniffresultactivity;
	}

	@Override
	public void onAnimationEnd(Animator animator)
	{
	}

	@Override
	public void onAnimationStart(Animator animator)
	{
		activity.keepResultOnHide = false;
	}

	final SniffResultActivity activity;
}
