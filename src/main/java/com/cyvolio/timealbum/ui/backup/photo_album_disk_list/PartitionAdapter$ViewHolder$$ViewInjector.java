/*
 * Binds the four views of a partition list row to a PartitionAdapter.ViewHolder and later clears
 * them. inject finds each view by id in the source, throws if one is missing, casts it to the
 * field's type and stores it on the target. reset nulls the same four fields.
 */
package com.cyvolio.timealbum.ui.backup.photo_album_disk_list;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvolio.timealbum.R;

public class PartitionAdapter$ViewHolder$$ViewInjector<T extends PartitionAdapter.ViewHolder> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_file_thumb, "field 'mIvFileThumb'");
    target.mIvFileThumb = finder.castView(view, R.id.iv_file_thumb, "field 'mIvFileThumb'");
    view = finder.findRequiredView(source, R.id.tv_file_desc, "field 'mTvFileDesc'");
    target.mTvFileDesc = finder.castView(view, R.id.tv_file_desc, "field 'mTvFileDesc'");
    view = finder.findRequiredView(source, R.id.tv_file_size, "field 'mTvFileSize'");
    target.mTvFileSize = finder.castView(view, R.id.tv_file_size, "field 'mTvFileSize'");
    view = finder.findRequiredView(source, R.id.iv_arrow, "field 'mIvArrow'");
    target.mIvArrow = finder.castView(view, R.id.iv_arrow, "field 'mIvArrow'");
  }

  /**
   * Drops the view references so the holder no longer points at the row's views.
   */
  @Override public void reset(T target) {
    target.mIvFileThumb = null;
    target.mTvFileDesc = null;
    target.mTvFileSize = null;
    target.mIvArrow = null;
  }
}
