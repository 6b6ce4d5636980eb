/*
 * Runnable that reads the searcher's online devices and hands them to emitSearcheInfos in one
 * pass, on the thread running it.
 */
package com.cyvolio.timealbum.dev.router.searcher;

import com.cyvolio.timealbum.dev.XLDevice;

import java.util.List;

class HeartbeatSearchTask implements Runnable {

	final HeartbeatSearch searcher;

	HeartbeatSearchTask(HeartbeatSearch searcher) {
		this.searcher = searcher;
	}

    @Override
    public void run() {
        List<XLDevice> onlineDevices = searcher.getOnlineDevices();
        searcher.emitSearcheInfos(onlineDevices);
    }
}
