/*
 * Opens the activity's unbind dialog for the account at the clicked view's Integer tag;
 * adapter.context must be the MineRemoteDownloadAdminActivity, or the cast fails.
 */
package com.cyvolio.timealbum.ui.mine.remotedownload;

import android.view.View;

class UserRemoveClickListener implements View.OnClickListener {
    final MineRemoteDownloadAdminActivity.AccountListAdapter adapter;

    UserRemoveClickListener(MineRemoteDownloadAdminActivity.AccountListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Integer tag = (Integer) v.getTag();
        ((MineRemoteDownloadAdminActivity)adapter.context).showUnbindAccountDialog(adapter.accounts.get(tag).userid , adapter.accounts.get(tag).username);
    }
}
