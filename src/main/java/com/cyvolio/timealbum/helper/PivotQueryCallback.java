/*
 * Handles the reply to XLFileCollection.requestPivotIndex. It reports the old and new pivot
 * positions to the optional PivotCallback. It then stores pivotIndex and clears pivotRequesting so
 * another query can start.
 */
package com.cyvolio.timealbum.helper;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;

class PivotQueryCallback extends DeviceCallback {

    final XLFileCollection collection;
    final XLFileCollection.PivotCallback callback;

    PivotQueryCallback(XLFileCollection collection, XLFileCollection.PivotCallback cb) {
        this.collection = collection;
        this.callback = cb;
    }

    @Override
    public boolean onFileListResult(int errorCode, String errorString, int transactionId, XLFileBase[] files,
            int pivotDate, int pivotIndex, int unitIndex, int pivotIndexInSection) {
        if (callback != null) {
            callback.onPivotChanged(collection.pivotPosition, pivotIndex);
        }

        collection.pivotPosition = pivotIndex;
        // Clearing the flag after storing the position lets the next requestPivotIndex call
        // proceed.
        collection.pivotRequesting = false;

        return true;
    }

}
