/*
 * Runnable that takes the searcher's getIntraValidDevices list and passes it straight to
 * probeDevices, on whatever thread runs it.
 */
package com.cyvolio.timealbum.dev.router.searcher;

import com.cyvolio.timealbum.dev.XLDevice;

import java.util.List;

class DeviceInfoSearchTask implements Runnable {

	final DeviceInfoSearch searcher;

	DeviceInfoSearchTask(DeviceInfoSearch searcher) {
		this.searcher = searcher;
	}

    @Override
    public void run() {
        List<XLDevice> localDevices = searcher.getIntraValidDevices();
        searcher.probeDevices(localDevices);
    }
}
