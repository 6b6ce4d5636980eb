/*
 * Starts a LAN device search with search(3000) unless one is already running, then always adds a
 * GetLanDeviceSearchListener that reports this task's request outcome.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor;

import com.cyvolio.timealbum.helper.XLDeviceSearcher;

class GetLanDeviceTask implements Runnable {
    final GetLanDeviceRequest request;

    GetLanDeviceTask(GetLanDeviceRequest getLanDeviceRequest) {
        this.request = getLanDeviceRequest;
    }

    @Override
    public void run() {
        XLDeviceSearcher searcher = XLDeviceSearcher.getDefault();
        if (!searcher.isSearching()) {
            searcher.search(3000);
        }
        searcher.addCallback(new GetLanDeviceSearchListener(this));
    }
}
