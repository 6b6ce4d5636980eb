/*
 * Fills the three view fields of the empty-list holder from the inflated empty view; the holder's
 * constructor runs it through ButterKnife.inject, and updateEmptyState later shows, hides and
 * relabels these views.
 */
package com.cyvolio.timealbum.ui.backup.new_impl.backup_dev_list;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.timealbum.R;

public class BackUpDevListFragment$EmptyViewViewHolder$$ViewInjector<T extends com.cyvolio.timealbum.ui.backup.new_impl.backup_dev_list.BackUpDevListFragment.EmptyViewViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A missing id makes findRequiredView fail with the quoted field name, so the empty-view
        // layout must contain all three ids.
        view = finder.findRequiredView(source, R.id.tv_backup_introduce, "field 'mTvBackupIntroduce'");
        target.mTvBackupIntroduce = (TextView) finder.castView(view, R.id.tv_backup_introduce, "field 'mTvBackupIntroduce'");
        view = finder.findRequiredView(source, R.id.backup_current_status, "field 'mTvBackupStatus'");
        target.mTvBackupStatus = (TextView) finder.castView(view, R.id.backup_current_status, "field 'mTvBackupStatus'");
        view = finder.findRequiredView(source, R.id.btn_open_autobackup, "field 'mBtnOpenBackup'");
        target.mBtnOpenBackup = (TextView) finder.castView(view, R.id.btn_open_autobackup, "field 'mBtnOpenBackup'");
    }

    /**
     * Drops the three references so the holder no longer points at the empty view.
     */
    @Override public void reset(T target) {
        target.mTvBackupIntroduce = null;
        target.mTvBackupStatus = null;
        target.mBtnOpenBackup = null;
    }
}
