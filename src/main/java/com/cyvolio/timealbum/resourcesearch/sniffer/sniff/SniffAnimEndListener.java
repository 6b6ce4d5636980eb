package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SniffAnimEndListener extends AnimatorListenerAdapter
{

	SniffAnimEndListener(SniffResultActivity sniffresultactivity)
	{
		activity = sniffresultactivity;
	}

	@Override
	public void onAnimationEnd(Animator animator)
	{
		activity.keepResultOnHide = false;
		activity.clearSniffCache();
		activity.emptyLayout.setVisibility(8);
		activity.emptyImage.setVisibility(8);
		activity.emptyText.setVisibility(8);
		activity.resultList.setVisibility(0);
	}

	@Override
	public void onAnimationStart(Animator animator)
	{
		// Results are kept while the animation runs. When it ends, the cache is cleared and the
		// empty-state views give way to the list.
		activity.keepResultOnHide = true;
	}

	final SniffResultActivity activity;
}
