/*
 * Turns on the current grid's refreshing indicator when it runs later from a post.
 */
package com.cyvolio.timealbum.ui.timeline;

class RefreshingStarter implements Runnable {

    final RefreshModeUpdater parent;

    RefreshingStarter(RefreshModeUpdater parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // The grid and the loading flag are checked again because either may have changed since
        // the post was queued.
        if (parent.fragment.getCurrentGridView() != null && parent.fragment.loading) {
            parent.fragment.getCurrentGridView().setRefreshing(true);
        }
    }
}
