package com.cyvolio.timealbum.helper;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;

import java.util.List;

class LoadMoreResultCallback extends DeviceCallback {
    final PagedFileLoader owner;

    LoadMoreResultCallback(PagedFileLoader pagedFileLoader) {
        owner = pagedFileLoader;
    }

    @Override
    public boolean onDatePageResult(int result, String opId, int requestId,
                                    int primaryIndex, int secondaryIndex,
                                    List<XLFileBase> files) {
        boolean isSelfRequest = owner.pendingRequestId == 0 || owner.pendingRequestId == requestId;
        if (!isSelfRequest) return false;

        owner.pendingRequestId = 0;
        boolean pageChanged = false;
        // Only result 0 appends rows and moves the cursors, though result 1 is still reported as
        // success.
        if (result == 0) {
            if (files != null) {
                owner.loadedCount = owner.loadedCount + files.size();
                owner.filterDuplicates(files);
                owner.items.addAll(files);
                // Any page left non-empty after filtering keeps hasMore true. Only an empty or
                // null page ends loading.
                owner.hasMore = files.size() != 0;
            } else {
                owner.hasMore = false;
            }
            // The page counts as changed when either cursor advanced.
            pageChanged = primaryIndex > owner.cursorPrimary || secondaryIndex > owner.cursorSecondary;
            owner.cursorPrimary = primaryIndex;
            owner.cursorSecondary = secondaryIndex;
        }
        if (owner.listener != null) {
            owner.listener.onLoadMored(result == 0 || result == 1, files, pageChanged);
        }
        return true;
    }
}
