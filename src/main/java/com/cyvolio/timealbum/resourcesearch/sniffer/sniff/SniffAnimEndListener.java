/*
 * Animation listener that keeps keepResultOnHide true while the animation runs. When it ends, it
 * clears the sniff cache, hides the three empty-state views and shows the result list.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class SniffAnimEndListener extends AnimatorListenerAdapter
{

	SniffAnimEndListener(SniffResultActivity sniffresultactivity)
	{
		activity = sniffresultactivity;
	}

	@Override
	public void onAnimationEnd(Animator animator)
	{
		// The flag is dropped before the cache is cleared.
		activity.keepResultOnHide = false;
		activity.clearSniffCache();
		activity.emptyLayout.setVisibility(View.GONE);
		activity.emptyImage.setVisibility(View.GONE);
		activity.emptyText.setVisibility(View.GONE);
		activity.resultList.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationStart(Animator animator)
	{
		activity.keepResultOnHide = true;
	}

	final SniffResultActivity activity;
}
