/*
 * Binds the nine view fields of a grid item holder to views found in a given source, and can clear
 * them again. inject looks each view up by id through the ButterKnife finder, which fails with the
 * quoted field description when a required view is missing or of the wrong type; reset sets every
 * field back to null so the holder drops its view references.
 */
package com.cyvolio.timealbum.ui.backup.new_impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.view.CircleProgressBar;

public class BackupFilesGridAdapter$ViewHolder$$ViewInjector<T extends BackupFilesGridAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.mIvIsPrivate = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_is_private, "field 'mIvIsPrivate'"), R.id.iv_is_private, "field 'mIvIsPrivate'");
    target.mImageThumbnail = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.image_thumbnail, "field 'mImageThumbnail'"), R.id.image_thumbnail, "field 'mImageThumbnail'");
    // The shade and the select background are declared as plain View, so they are assigned without
    // the type check done through castView.
    target.mIvShade = (View) finder.findRequiredView(source, R.id.iv_shade, "field 'mIvShade'");
    target.mCpbOperate = (CircleProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.cpb_operate, "field 'mCpbOperate'"), R.id.cpb_operate, "field 'mCpbOperate'");
    target.mSelectBackground = (View) finder.findRequiredView(source, R.id.selectBackground, "field 'mSelectBackground'");
    target.mSelectView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.selectView, "field 'mSelectView'"), R.id.selectView, "field 'mSelectView'");
    target.mContainer = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.container, "field 'mContainer'"), R.id.container, "field 'mContainer'");
    target.mTvDuration = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_duration, "field 'mTvDuration'"), R.id.tv_duration, "field 'mTvDuration'");
    target.mVideoMark = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_video_mark, "field 'mVideoMark'"), R.id.iv_video_mark, "field 'mVideoMark'");
  }

  /**
   * Clears the same nine fields that inject sets; the holder must be injected again before its
   * views are used after this.
   */
  @Override public void reset(T target) {
    target.mIvIsPrivate = null;
    target.mImageThumbnail = null;
    target.mIvShade = null;
    target.mCpbOperate = null;
    target.mSelectBackground = null;
    target.mSelectView = null;
    target.mContainer = null;
    target.mTvDuration = null;
    target.mVideoMark = null;
  }
}
