/*
 * Binds the eight views of MineAboutActivity's layout to its fields, and clears them again. inject
 * looks up each id in source through the finder, which fails on a missing view, and then casts the
 * view to the field's type. The quoted field name goes into any error message. reset sets the same
 * eight fields to null so the activity no longer holds the views after unbinding.
 */
package com.cyvolio.timealbum.ui.mine.about_and_update;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.timealbum.R;

public class MineAboutActivity$$ViewInjector<T extends MineAboutActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_dev_ip, "field 'mTvIp'");
    target.mTvIp = (TextView) finder.castView(view, R.id.tv_dev_ip, "field 'mTvIp'");
    view = finder.findRequiredView(source, R.id.left_btn, "field 'mLeftBtn'");
    target.mLeftBtn = (Button) finder.castView(view, R.id.left_btn, "field 'mLeftBtn'");
    view = finder.findRequiredView(source, R.id.right_btn, "field 'mRightBtn'");
    target.mRightBtn = (Button) finder.castView(view, R.id.right_btn, "field 'mRightBtn'");
    view = finder.findRequiredView(source, R.id.titleText, "field 'mTitleText'");
    target.mTitleText = (TextView) finder.castView(view, R.id.titleText, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.firmware_version, "field 'mFirmwareVersion'");
    target.mFirmwareVersion = (TextView) finder.castView(view, R.id.firmware_version, "field 'mFirmwareVersion'");
    view = finder.findRequiredView(source, R.id.firmware_action, "field 'mFirmwareAction'");
    target.mFirmwareAction = (TextView) finder.castView(view, R.id.firmware_action, "field 'mFirmwareAction'");
    view = finder.findRequiredView(source, R.id.app_version, "field 'mAppVersion'");
    target.mAppVersion = (TextView) finder.castView(view, R.id.app_version, "field 'mAppVersion'");
    view = finder.findRequiredView(source, R.id.app_action, "field 'mAppAction'");
    target.mAppAction = (TextView) finder.castView(view, R.id.app_action, "field 'mAppAction'");
  }

  @Override public void reset(T target) {
    target.mTvIp = null;
    target.mLeftBtn = null;
    target.mRightBtn = null;
    target.mTitleText = null;
    target.mFirmwareVersion = null;
    target.mFirmwareAction = null;
    target.mAppVersion = null;
    target.mAppAction = null;
  }
}
