/*
 * Binds the fragment's title, right-button, guide-text and pull-to-refresh list views from its
 * layout, and routes left-button clicks to onBack; the fragment runs it through ButterKnife.inject
 * in onViewCreated, before initViews touches any of these fields.
 */
package com.cyvolio.timealbum.ui.backup.new_impl.backup_dev_list;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvolio.library.pulltorefresh.PullToRefreshListView;
import com.cyvolio.timealbum.R;

public class BackUpDevListFragment$$ViewInjector<T extends com.cyvolio.timealbum.ui.backup.new_impl.backup_dev_list.BackUpDevListFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup uses findRequiredView, which fails with the quoted field name when the id is
        // absent from source, and castView then checks the view against the field's declared type.
        view = finder.findRequiredView(source, R.id.titleText, "field 'mTvTitle'");
        target.mTvTitle = (TextView) finder.castView(view, R.id.titleText, "field 'mTvTitle'");
        view = finder.findRequiredView(source, R.id.right_btn, "field 'mTopRightBtn'");
        target.mTopRightBtn = (TextView) finder.castView(view, R.id.right_btn, "field 'mTopRightBtn'");
        view = finder.findRequiredView(source, R.id.tv_go_backup_setting, "field 'mTvEmptyTextGuide'");
        target.mTvEmptyTextGuide = (TextView) finder.castView(view, R.id.tv_go_backup_setting, "field 'mTvEmptyTextGuide'");
        view = finder.findRequiredView(source, R.id.lv_ptr_devices, "field 'mPtrLvDevs'");
        target.mPtrLvDevs = (PullToRefreshListView) finder.castView(view, R.id.lv_ptr_devices, "field 'mPtrLvDevs'");
        view = finder.findRequiredView(source, R.id.left_btn, "method 'onBack'");
        // DebouncingOnClickListener filters out rapid repeat taps before calling onBack.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View v
                    ) {
                        target.onBack();
                    }
                });
    }

    /**
     * Clears only the four view fields; the listener set on the left button stays on that view.
     */
    @Override public void reset(T target) {
        target.mTvTitle = null;
        target.mTopRightBtn = null;
        target.mTvEmptyTextGuide = null;
        target.mPtrLvDevs = null;
    }
}
