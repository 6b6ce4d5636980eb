package com.cyvolio.timealbum.helper;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;

class PendingRequestRunner implements Runnable {
    final FetchScheduler owner;

    PendingRequestRunner(FetchScheduler scheduler) {
        owner = scheduler;
    }

    @Override
    public void run() {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        // Sends a fetch only when a device is current, in local-only mode, and an id is queued.
        // Otherwise every listener is told the fetch failed.
        boolean canFetch = device != null && owner.pendingIds.size() > 0 && device.isLocalOnlyMode();
        if (canFetch) {
            device.requestTagThumbList(owner.delayMs,
                    owner.pendingIds.getFirst().intValue(),
                    FetchScheduler.PAGE_SIZE,
                    owner.pageCount,
                    owner.startOffset,
                    owner.ascending ? 0 : 1,
                    0,
                    owner.resultCallback);
            return;
        }
        for (FetchScheduler.FetchListener listener : owner.listeners) {
            // Each listener call removes the last queued id. With several listeners each gets a
            // different id, or -1 once the queue is empty.
            listener.onFetched(false, null, owner.pendingIds.size() > 0 ? owner.pendingIds.removeLast().intValue() : -1);
        }
        owner.running = false;
    }
}
