/*
 * Handles the reply to XLFileCollection.loadByDate. A current reply replaces the list and records
 * the page length as the count after the pivot. The items then go to handleLoadResult as a by-date
 * load appended at the tail.
 */
package com.cyvolio.timealbum.helper;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;

class DateLoadCallback extends DeviceCallback {

    final XLFileCollection collection;

    DateLoadCallback(XLFileCollection files) {
        collection = files;
    }

    @Override
    public boolean onFileListPageResult(int errorCode, String errorString, int transactionId, int totalCount,
            XLFileBase[] items) {
        boolean ret = false;
        do {
            // A reply whose transaction id is not the collection's current requestId is ignored
            // and returns false.
            if (collection.requestId != transactionId) {
                break;
            }

            if (errorCode == 0 && items != null) {
                collection.clearAll();
                collection.countBeforePivot = 0;
                collection.countAfterPivot = items.length;
            } else {
                // On error the pivot is dropped, so the next loadMore goes back to offset paging.
                collection.hasMore = true;
                collection.pivotDate = 0;
            }

            collection.handleLoadResult(errorCode, items, totalCount, true, XLFileCollection.LOAD_BY_DATE);

            ret = true;

        } while (false);

        return ret;
    }

}
