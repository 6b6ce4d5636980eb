/*
 * Sets AnimateListView.animating to true when its translation animator starts and back to false
 * when it ends. On end it asks the adapter for the next queued item, which can grow the list and
 * start the next animation.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.widget.animateListView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * 记录AnimateListView的动画状态，动画结束后继续向Adapter添加数据。
 */
class AnimatorStateListener extends AnimatorListenerAdapter {
	final AnimateListView listView;

	AnimatorStateListener(AnimateListView listView) {
		this.listView = listView;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		listView.animating = false;
		if (listView.adapter != null)
			listView.adapter.resumeAddData();
	}

	@Override
	public void onAnimationStart(Animator animation) {
		listView.animating = true;
	}
}
