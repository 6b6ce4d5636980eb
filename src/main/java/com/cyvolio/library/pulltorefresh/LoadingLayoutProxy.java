/*
 * Collects loading layouts in an insertion-ordered set, so adding the same layout twice keeps one
 * entry and settings reach the layouts in the order they were added. Each setter forwards its
 * value unchanged to every layout; with no layouts, a setter does nothing.
 */
package com.cyvolio.library.pulltorefresh;

import android.graphics.drawable.Drawable;

import com.cyvolio.library.pulltorefresh.internal.LoadingLayout;

import java.util.LinkedHashSet;

/**
 * Hands each setting on to every loading layout it was given (the header, the footer or both).
 */
public class LoadingLayoutProxy implements ILoadingLayout {

	private final LinkedHashSet<LoadingLayout> mLoadingLayouts = new LinkedHashSet<LoadingLayout>();

	LoadingLayoutProxy() {
	}

	/**
	 * Null is skipped so the setter loops never meet a null element.
	 */
	void addLayout(LoadingLayout layout) {
		if (null != layout) {
			mLoadingLayouts.add(layout);
		}
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		for (LoadingLayout layout : mLoadingLayouts) {
			layout.setLastUpdatedLabel(label);
		}
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		for (LoadingLayout layout : mLoadingLayouts) {
			layout.setLoadingDrawable(drawable);
		}
	}

	@Override
	public void setPullLabel(CharSequence label) {
		for (LoadingLayout layout : mLoadingLayouts) {
			layout.setPullLabel(label);
		}
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		for (LoadingLayout layout : mLoadingLayouts) {
			layout.setRefreshingLabel(refreshingLabel);
		}
	}

	@Override
	public void setReleaseLabel(CharSequence label) {
		for (LoadingLayout layout : mLoadingLayouts) {
			layout.setReleaseLabel(label);
		}
	}
}
