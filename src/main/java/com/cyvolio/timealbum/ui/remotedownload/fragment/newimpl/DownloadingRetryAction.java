/*
 * Rx Action0 that, when called, runs the fragment's deleteTasks(false). It holds nothing but the
 * fragment reference.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment.newimpl;

import rx.functions.Action0;

class DownloadingRetryAction implements Action0 {

    final RemoteDownloadingListFragment fragment;

    DownloadingRetryAction(RemoteDownloadingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call() {
        fragment.deleteTasks(false);
    }
}
