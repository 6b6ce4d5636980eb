/*
 * Starts a shared device search, or joins one already running, and attaches a DeviceSearchListener
 * that reports to the presenter's handler under messageWhat.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import com.cyvolio.timealbum.helper.XLDeviceSearcher;

/**
 * Task for device search
 */
class DeviceSearchTask implements Runnable {

    final DiagnosePresenter presenter;
    final int messageWhat;

    DeviceSearchTask(final DiagnosePresenter presenter, final int messageWhat) {
        this.presenter = presenter;
        this.messageWhat = messageWhat;
    }

    @Override
    public void run() {
        ++presenter.deviceSearchSeq;
        XLDeviceSearcher searcher = XLDeviceSearcher.getDefault();
        // A search that is already running is not restarted. The listener is still added, so it
        // receives that search's results.
        if (!searcher.isSearching()) {
            searcher.search(3000);
        }
        searcher.addCallback(new DeviceSearchListener(DeviceSearchTask.this));
    }

}
