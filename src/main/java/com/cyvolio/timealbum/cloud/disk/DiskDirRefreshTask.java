/*
 * Runnable that, when run, ends the pull-to-refresh animation on the fragment's list view; the
 * fragment is all it holds.
 */
package com.cyvolio.timealbum.cloud.disk;

class DiskDirRefreshTask implements Runnable {
    final DiskDirFragment this_DiskDirFragment;

    DiskDirRefreshTask(DiskDirFragment fragment) {
        this_DiskDirFragment = fragment;
    }

    @Override
    public void run() {
        this_DiskDirFragment.refreshListView.onRefreshComplete();
    }
}
