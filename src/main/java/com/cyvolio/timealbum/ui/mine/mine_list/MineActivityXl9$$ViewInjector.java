/*
 * Binds the views and click handlers of MineActivityXl9 for ButterKnife. inject looks up each view
 * by id in the source, casts it into the matching field of the target, and attaches click
 * listeners that forward to the target's handler methods; reset clears the fields again. The
 * activity triggers inject through ButterKnife.inject(this), which must come after setContentView
 * so the ids can be found. Every lookup is required, so a layout missing any of these ids fails at
 * injection instead of leaving a null field.
 */
package com.cyvolio.timealbum.ui.mine.mine_list;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvolio.timealbum.R;

public class MineActivityXl9$$ViewInjector<T extends com.cyvolio.timealbum.ui.mine.mine_list.MineActivityXl9> implements ButterKnife.Injector<T> {
  /**
   * The twelve field bindings come first, two of them with listeners, then ten ids that only get
   * listeners. One local view is reused for every id, so each listener must be attached right
   * after its own lookup.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only feeds the error message raised when the id is not in the
    // inflated layout. castView checks the view against the field's declared type; for example,
    // backupingView must be a RotateImageView.
    view = finder.findRequiredView(source, R.id.tv_settings, "field 'mTvSettings'");
    target.mTvSettings = finder.castView(view, R.id.tv_settings, "field 'mTvSettings'");
    view = finder.findRequiredView(source, R.id.lastBackupTime, "field 'mLastBackupTime'");
    target.mLastBackupTime = finder.castView(view, R.id.lastBackupTime, "field 'mLastBackupTime'");
    view = finder.findRequiredView(source, R.id.switchState, "field 'mSwitchState'");
    target.mSwitchState = finder.castView(view, R.id.switchState, "field 'mSwitchState'");
    view = finder.findRequiredView(source, R.id.backupingView, "field 'mBackupingView'");
    target.mBackupingView = finder.castView(view, R.id.backupingView, "field 'mBackupingView'");
    view = finder.findRequiredView(source, R.id.sdcard_status, "field 'mSdcardStatus'");
    target.mSdcardStatus = finder.castView(view, R.id.sdcard_status, "field 'mSdcardStatus'");
    view = finder.findRequiredView(source, R.id.tv_version_is_up_to_date, "field 'mTvVersionIsUpToDate'");
    target.mTvVersionIsUpToDate = finder.castView(view, R.id.tv_version_is_up_to_date, "field 'mTvVersionIsUpToDate'");
    view = finder.findRequiredView(source, R.id.tv_version_need_update, "field 'mTvVersionNeedUpdate'");
    target.mTvVersionNeedUpdate = finder.castView(view, R.id.tv_version_need_update, "field 'mTvVersionNeedUpdate'");
    // The username text and the avatar image share one handler, so tapping either runs
    // onAvatarClick with the tapped view as its argument.
    view = finder.findRequiredView(source, R.id.tv_mine_username, "field 'mTvUserName' and method 'onAvatarClick'");
    target.mTvUserName = finder.castView(view, R.id.tv_mine_username, "field 'mTvUserName'");
    ((View) view).setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onAvatarClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_member_state, "field 'mTvMemberState'");
    target.mTvMemberState = finder.castView(view, R.id.tv_member_state, "field 'mTvMemberState'");
    view = finder.findRequiredView(source, R.id.tv_vip_level, "field 'mTvVipLevel'");
    target.mTvVipLevel = finder.castView(view, R.id.tv_vip_level, "field 'mTvVipLevel'");
    view = finder.findRequiredView(source, R.id.tv_member_time, "field 'mTvMemberTime'");
    target.mTvMemberTime = finder.castView(view, R.id.tv_member_time, "field 'mTvMemberTime'");
    view = finder.findRequiredView(source, R.id.iv_mine_avatar, "field 'mIvAvatar' and method 'onAvatarClick'");
    target.mIvAvatar = finder.castView(view, R.id.iv_mine_avatar, "field 'mIvAvatar'");
    ((View) view).setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onAvatarClick(p0);
      }
    });
    // These five ids route to clickItemNotNeedLogin, which switches on the view id to pick the
    // screen. No field is kept for them, so reset has nothing to clear.
    view = finder.findRequiredView(source, R.id.left_btn, "method 'clickItemNotNeedLogin'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickItemNotNeedLogin(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_cache_file, "method 'clickItemNotNeedLogin'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickItemNotNeedLogin(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_qa, "method 'clickItemNotNeedLogin'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickItemNotNeedLogin(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_feedback, "method 'clickItemNotNeedLogin'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickItemNotNeedLogin(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_about, "method 'clickItemNotNeedLogin'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickItemNotNeedLogin(p0);
      }
    });
    // These five ids route to clickItemNeedLogin, which applies the login and device checks before
    // opening anything.
    view = finder.findRequiredView(source, R.id.layout_private_file, "method 'clickItemNeedLogin'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickItemNeedLogin(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_auto_backup, "method 'clickItemNeedLogin'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickItemNeedLogin(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_sdcard, "method 'clickItemNeedLogin'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickItemNeedLogin(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_download_settings, "method 'clickItemNeedLogin'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickItemNeedLogin(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_download_admin, "method 'clickItemNeedLogin'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickItemNeedLogin(p0);
      }
    });
  }

  /**
   * Nulls only the twelve view fields; the click listeners set by inject are not removed here.
   */
  @Override public void reset(T target) {
    target.mTvSettings = null;
    target.mLastBackupTime = null;
    target.mSwitchState = null;
    target.mBackupingView = null;
    target.mSdcardStatus = null;
    target.mTvVersionIsUpToDate = null;
    target.mTvVersionNeedUpdate = null;
    target.mTvUserName = null;
    target.mTvMemberState = null;
    target.mTvVipLevel = null;
    target.mTvMemberTime = null;
    target.mIvAvatar = null;
  }
}
