package com.cyvolio.timealbum.helper;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;

import java.util.List;

class RefreshResultCallback extends DeviceCallback {
    final PagedFileLoader owner;

    RefreshResultCallback(PagedFileLoader pagedFileLoader) {
        owner = pagedFileLoader;
    }

    @Override
    public boolean onDatePageResult(int result, String opId, int requestId,
                                    int primaryIndex, int secondaryIndex,
                                    List<XLFileBase> files) {
        // Accepts the result when it matches the pending id or no request is pending. Otherwise it
        // returns false and leaves all state untouched.
        boolean isSelfRequest = owner.pendingRequestId == 0 || owner.pendingRequestId == requestId;
        if (!isSelfRequest) return false;

        owner.pendingRequestId = 0;
        // Results 0 and 1 both replace the list, and 1 is also reported as a page change.
        boolean trustData = result == 0 || result == 1;
        if (trustData) {
            owner.items.clear();
            owner.seenFileIds.clear();
            owner.seenFolderIds.clear();
            owner.loadedCount = 0;
            owner.hasMore = false;
            if (files != null) {
                owner.loadedCount = files.size();
                owner.filterDuplicates(files);
                owner.items.addAll(files);
                // Measured after duplicate removal. For example, 60 rows with pageLimit 60 keeps
                // hasMore true, but 58 left after filtering ends it.
                owner.hasMore = files.size() >= owner.pageLimit;
            }
            owner.cursorPrimary = primaryIndex;
            owner.cursorSecondary = secondaryIndex;
        }
        if (owner.listener != null) {
            owner.listener.onRefreshed(result == 0 || result == 1, files, result == 1);
        }
        return true;
    }
}
