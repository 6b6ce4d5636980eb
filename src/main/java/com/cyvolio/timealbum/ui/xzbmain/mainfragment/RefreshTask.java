/*
 * Task that ends the pull-to-refresh animation on the fragment's list by calling
 * onRefreshComplete.
 */
package com.cyvolio.timealbum.ui.xzbmain.mainfragment;

class RefreshTask implements Runnable {

    final XZBMainFragment fragment;

    RefreshTask(XZBMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
	public void run() {
		fragment.pullRefreshListView.onRefreshComplete();
	}

}
