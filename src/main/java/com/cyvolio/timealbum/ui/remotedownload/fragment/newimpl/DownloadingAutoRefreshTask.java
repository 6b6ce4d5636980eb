/*
 * Runnable that starts a periodic refresh of the downloading list with argument 5 and the shared
 * load callback. If the host is missing or finishing, in edit mode, or a request is already marked
 * as operating, it posts itself again 5 seconds later instead. On the refresh path it does not
 * post itself again.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment.newimpl;

import com.cyvolio.library.utils.XLLog;

class DownloadingAutoRefreshTask implements Runnable {

    final RemoteDownloadingListFragment fragment;

    DownloadingAutoRefreshTask(RemoteDownloadingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.host == null || (fragment.host.isHostFinishing() || fragment.host.isEditMode() || fragment.operating.get())) {
            XLLog.d(RemoteDownloadingListFragment.TAG, "多选模式，或者正在请求数据，不需要立马刷新");
            fragment.handler.postDelayed(this, 5000L);
            return;
        }
        XLLog.d(RemoteDownloadingListFragment.TAG, "走入定时刷新");
        fragment.presenter.refresh(5, fragment.loadCallback);
    }
}
