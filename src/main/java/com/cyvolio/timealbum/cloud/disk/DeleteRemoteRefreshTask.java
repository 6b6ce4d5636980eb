/*
 * Runnable posted 300 ms after the recent-list removal succeeds. It asks the fragment, reached
 * through RecentDeleteCallback's chain, to fetch recent files again.
 */
package com.cyvolio.timealbum.cloud.disk;

class DeleteRemoteRefreshTask implements Runnable {
    final RecentDeleteCallback parent;

    DeleteRemoteRefreshTask(RecentDeleteCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.parent.actionListener.fragment.requestRecentFiles();
    }
}
