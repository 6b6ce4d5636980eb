/*
 * Searches the local network for devices. perform starts LanSearchTask on a new thread, which
 * calls searchLanDevices and then sends a heartbeat to the current device using peerId.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.helper.XLDeviceSearcher;

/**
 * 检测是否存在局域网设备
 */
public class CheckLanDeviceRequest extends DiagnoseRequest  {

    /**
     * Read by LanSearchTask when it builds the heartbeat URL.
     */
    String peerId = "";

    static final String TAG = CheckLanDeviceRequest.class.getSimpleName();

    @Override
    public void perform() {
        startSearch();
    }

    public void startSearch() {
        XLLog.d(TAG, "checkLanDevice");
        Runnable run = new LanSearchTask(this);

        new Thread(run).start();
    }

    final void searchLanDevices() {
        XLDeviceSearcher searcher = XLDeviceSearcher.getDefault();
        // A search already running is not restarted, but the listener is still added so that it
        // hears that search's results.
        if (!searcher.isSearching()) {
            searcher.search(3000);
        }
        searcher.addCallback(new CheckLanDeviceSearchListener(this));
    }
}
