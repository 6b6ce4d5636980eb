package com.cyvolio.timealbum.helper;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;

import java.util.List;

class PositionSyncCallback extends DeviceCallback {
    final PagedFileLoader pagedFileLoader;

    PositionSyncCallback(PagedFileLoader pagedFileLoader) {
        this.pagedFileLoader = pagedFileLoader;
    }

    @Override
    public boolean onDatePageResult(int result, String opId, int requestId,
                                    int primarySortIndex, int secondarySortIndex,
                                    List<XLFileBase> files) {
        // Cleared first so a later syncPosition can send again.
        pagedFileLoader.loadingBehind = false;
        int deltaPrimary = 0, deltaSecondary = 0;
        // Deltas stay 0 until a cursor has been set. For example, a stored primary of 10 and a new
        // 13 give deltaPrimary 3.
        if (pagedFileLoader.cursorSecondary > -1 || pagedFileLoader.cursorPrimary > -1) {
            deltaPrimary = primarySortIndex - pagedFileLoader.cursorPrimary;
            deltaSecondary = secondarySortIndex - pagedFileLoader.cursorSecondary;
        }
        if (pagedFileLoader.listener != null) {
            pagedFileLoader.listener.onPositionSynced(result == 0, deltaPrimary, deltaSecondary);
        }
        // Cursors are overwritten whatever the result code.
        pagedFileLoader.cursorSecondary = secondarySortIndex;
        pagedFileLoader.cursorPrimary = primarySortIndex;
        return true;
    }
}
