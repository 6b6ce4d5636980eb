/*
 * Binds six views of a BackUpDevContentFragment to its fields through ButterKnife and clears them
 * again. inject looks up each id in source, fails if the view is absent, and casts it to the
 * field's type. reset nulls every field that inject set.
 */
package com.cyvolio.timealbum.ui.backup.new_impl.backup_dev_content;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.library.pulltorefresh.PullToRefreshGridView;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.timeline.EmptyView;
import com.cyvolio.timealbum.ui.view.ToolBarViewEmpty;

public class BackUpDevContentFragment$$ViewInjector<T extends com.cyvolio.timealbum.ui.backup.new_impl.backup_dev_content.BackUpDevContentFragment> implements ButterKnife.Injector<T> {

	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
		target.mMediaGridView = (PullToRefreshGridView) finder.castView((View) finder.findRequiredView(source, R.id.gv_pull_to_refresh, "field 'mMediaGridView'"), R.id.gv_pull_to_refresh, "field 'mMediaGridView'");
		target.mLeftBtn = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.left_btn, "field 'mLeftBtn'"), R.id.left_btn, "field 'mLeftBtn'");
		target.mTopRightBtn = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.right_btn, "field 'mTopRightBtn'"), R.id.right_btn, "field 'mTopRightBtn'");
		target.mTvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.titleText, "field 'mTvTitle'"), R.id.titleText, "field 'mTvTitle'");
		target.mEmptyView = (EmptyView) finder.castView((View) finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'"), R.id.empty_view, "field 'mEmptyView'");
		target.mToolBarView = (ToolBarViewEmpty) finder.castView((View) finder.findRequiredView(source, R.id.ui_bottom_edit_bar, "field 'mToolBarView'"), R.id.ui_bottom_edit_bar, "field 'mToolBarView'");
	}

	/**
	 * After this the fragment's view fields are null and must not be used until inject runs again.
	 */
	@Override
	public void reset(T target) {
		target.mMediaGridView = null;
		target.mLeftBtn = null;
		target.mTopRightBtn = null;
		target.mTvTitle = null;
		target.mEmptyView = null;
		target.mToolBarView = null;
	}
}
