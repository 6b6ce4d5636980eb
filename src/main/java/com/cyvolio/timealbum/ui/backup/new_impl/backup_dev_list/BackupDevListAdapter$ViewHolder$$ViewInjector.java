/*
 * Binds a device row's id text, brand text, arrow image and device icon from the row view onto the
 * adapter's ViewHolder; the holder's constructor runs it once for each newly inflated row.
 */
package com.cyvolio.timealbum.ui.backup.new_impl.backup_dev_list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.timealbum.R;

public class BackupDevListAdapter$ViewHolder$$ViewInjector<T extends com.cyvolio.timealbum.ui.backup.new_impl.backup_dev_list.BackupDevListAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A row layout without one of these ids makes findRequiredView fail with the quoted field
        // name, and castView checks each view against the field's TextView or ImageView type.
        view = finder.findRequiredView(source, R.id.tv_dev_id, "field 'mTvDevId'");
        target.mTvDevId = (TextView) finder.castView(view, R.id.tv_dev_id, "field 'mTvDevId'");
        view = finder.findRequiredView(source, R.id.tv_dev_brand, "field 'mTvDevBrand'");
        target.mTvDevBrand = (TextView) finder.castView(view, R.id.tv_dev_brand, "field 'mTvDevBrand'");
        view = finder.findRequiredView(source, R.id.iv_right_arror, "field 'mIvRightArrow'");
        target.mIvRightArrow = (ImageView) finder.castView(view, R.id.iv_right_arror, "field 'mIvRightArrow'");
        view = finder.findRequiredView(source, R.id.iv_dev_icon, "field 'mIvDevIcon'");
        target.mIvDevIcon = (ImageView) finder.castView(view, R.id.iv_dev_icon, "field 'mIvDevIcon'");
    }

    /**
     * Nulls the four row references held by the holder.
     */
    @Override public void reset(T target) {
        target.mTvDevId = null;
        target.mTvDevBrand = null;
        target.mIvRightArrow = null;
        target.mIvDevIcon = null;
    }
}
