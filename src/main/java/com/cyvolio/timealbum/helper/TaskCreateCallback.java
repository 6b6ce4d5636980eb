package com.cyvolio.timealbum.helper;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.FileListResult;

class TaskCreateCallback extends DeviceCallback {
    final FetchScheduler owner;
    final int requestId;

    TaskCreateCallback(FetchScheduler scheduler, int requestId) {
        owner = scheduler;
        this.requestId = requestId;
    }

    @Override
    public boolean onFileInfoListResult(int result, String opId,
                                        int requestId, FileListResult[] list, int total) {
        // The running flag is cleared before listeners are notified. Listeners get the id given at
        // construction, not the requestId passed in.
        owner.running = false;
        for (FetchScheduler.FetchListener listener : owner.listeners) {
            listener.onFetched(result == 0, list, this.requestId);
        }
        return true;
    }
}
