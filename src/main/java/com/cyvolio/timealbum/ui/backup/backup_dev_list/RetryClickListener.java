/*
 * Click handler shared by the setup link and the empty view's auto-backup button. It asks the host
 * callback to start setup through startInit().
 */
package com.cyvolio.timealbum.ui.backup.backup_dev_list;

import android.view.View;

 class RetryClickListener implements View.OnClickListener {
    final BackUpDevListFragment fragment;

    RetryClickListener(BackUpDevListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startInit();
    }
}
