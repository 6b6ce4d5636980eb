/*
 * Posted by showRefreshDelayed. When run, it switches the fragment's pull-to-refresh list into its
 * refreshing state.
 */
package com.cyvolio.timealbum.ui.backup.backup_dev_list;

 class RefreshRunnable implements Runnable {
    final BackUpDevListFragment fragment;

    RefreshRunnable(BackUpDevListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.deviceListView.setRefreshing(true);
    }
}
