/*
 * Fills the four view fields of a PhotoAlbumAdapter.ViewHolder from a row view by resource id
 * through ButterKnife's Finder, and nulls them again on reset.
 */
package com.cyvolio.timealbum.ui.backup.photo_album;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.timealbum.R;

public class PhotoAlbumAdapter$ViewHolder$$ViewInjector<T extends PhotoAlbumAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails when the id is absent from source, and castView checks the found view
   * against the field's type. The quoted field name only labels the error message.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.mIvFileThumb = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_file_thumb, "field 'mIvFileThumb'"), R.id.iv_file_thumb, "field 'mIvFileThumb'");
    target.mTvFileDesc = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_file_desc, "field 'mTvFileDesc'"), R.id.tv_file_desc, "field 'mTvFileDesc'");
    target.mTvFileSize = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_file_size, "field 'mTvFileSize'"), R.id.tv_file_size, "field 'mTvFileSize'");
    target.mIvArrow = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_arrow, "field 'mIvArrow'"), R.id.iv_arrow, "field 'mIvArrow'");
  }

  /**
   * Dropping the references means the holder no longer keeps the row's views.
   */
  @Override public void reset(T target) {
    target.mIvFileThumb = null;
    target.mTvFileDesc = null;
    target.mTvFileSize = null;
    target.mIvArrow = null;
  }
}
