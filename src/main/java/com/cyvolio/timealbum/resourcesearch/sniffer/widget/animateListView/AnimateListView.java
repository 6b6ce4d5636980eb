/*
 * A ListView that slides a target view, or itself, by the height it just gained, using a 300 ms
 * translationY animation. Each layout change calls animateTranslation. lastHeight holds the height
 * already animated for, and AnimatorStateListener sets animating around each run. When the height
 * has not grown, the adapter is asked to apply its final list instead.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.widget.animateListView;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 列表高度增加时，对目标视图执行平移属性动画的ListView。
 * 
 */
public class AnimateListView extends ListView {
	private final int animationDuration = 300;

	private View animateTarget;
	private OnLayoutChangeListener layoutChangeListener = new LayoutChangeListener(this);
	private AnimatorListenerAdapter animatorListener = new AnimatorStateListener(this);
	int lastHeight;
	boolean animating;
	AnimateListAdapter adapter;

	public AnimateListView(Context context) {
		super(context);
	}

	public AnimateListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AnimateListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Only AnimateListAdapter or null passes, since the layout and animator callbacks call its
		// methods; null also clears this.adapter.
		if (adapter != null && !(adapter instanceof AnimateListAdapter))
			throw new UnsupportedOperationException(
					"setAdapter(AnimateListAdapter) is not supported in passing param except AnimateListAdapter");
		super.setAdapter(adapter);
		this.adapter = (AnimateListAdapter) adapter;

		addOnLayoutChangeListener(layoutChangeListener);
	}

	public void setAnimateTarget(View view) {
		animateTarget = view;
	}

	/**
	 * 根据ListView的高度变化，执行相应的随动画。
	 */
	final void animateTranslation() {
		int height = this.getHeight();
		// Example: lastHeight 400 and height 520 give disToAdd 120, so the target starts 120 px
		// lower and moves back to 0.
		int disToAdd = height - lastHeight;
		if (disToAdd <= 0) {
			if (adapter != null)
				adapter.trySortFinalList();
			return;
		}

		ObjectAnimator oa = ObjectAnimator.ofFloat(animateTarget == null ? this : animateTarget, "translationY", disToAdd, 0);

		//保证oa对象结束后再开始下一个动画，防止Adapter的内容被同时操作。
		lastHeight = height;
		oa.addListener(animatorListener);
		oa.setDuration(animationDuration);
		oa.start();
	}
}
