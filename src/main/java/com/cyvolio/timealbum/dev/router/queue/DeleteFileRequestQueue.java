/*
 * Merges the outcomes of a batch of delete requests, sent one at a time through a single shared
 * queue, into one summary callback. setFileCount and setCallback prepare the batch before any
 * requests are enqueued. Each reply recorded by onResult fills the next code slot. After the last
 * reply the codes are summed to pick status 0, 1 or 2, and the batch state is cleared.
 */
package com.cyvolio.timealbum.dev.router.queue;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeleteFileRequestQueue extends BaseQueue<DeleteFileRequest> {

    private static final String TAG = "DeleteFileRequestQueue";

    private int fileCount;
    private int[] resultCodes;
    private List<XLFileRtnResult> results;

    private DeviceCallback callback;

    /**
     * Returned as the concurrency cap, so only one delete is in flight at a time and codes are
     * stored in reply order.
     */
    private int concurrency = 1;

    @Override
    public void startItem(DeleteFileRequest item) {
        deleteFile(item);
    }

    private DeleteFileRequestQueue() {
    }

    public static DeleteFileRequestQueue getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final DeleteFileRequestQueue INSTANCE = new DeleteFileRequestQueue();
    }

    /**
     * Call this before enqueueing a batch, because the array length bounds how many replies
     * onResult can record. The callback must also be set, since it is used without a check on the
     * last reply.
     */
    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
        resultCodes = new int[fileCount];
        results = new ArrayList<>();
    }

    private int completedCount = 0;

    final void onResult(final int result, final XLFileRtnResult[] fileResults) {
        // A reply that arrives when no batch is prepared is ignored and leaves every counter
        // unchanged.
        if (resultCodes != null) {
            resultCodes[completedCount] = result;
            if (result == 0) {
                results.addAll(Arrays.asList(fileResults));
            }

            completedCount++;

            XLLog.d(TAG, "operateEveryResult result = " + result);

            // Example with fileCount 3: codes 0, -1, 0 sum to -1, which is above -3, so status 1
            // is sent. Codes -1, -1, -1 sum to -3, which is not above -3, so status 2 is sent.
            if (completedCount == fileCount) {

                int resultSum = 0;
                for (int finalResult : resultCodes) {
                    resultSum += finalResult;
                }

                if (resultSum == 0) {
                    // 全部成功
                    XLLog.d(TAG, "总的结果：全部成功");
                    callback.onDeleteSeriesFileResult(0, results.toArray(new XLFileRtnResult[results.size()]));
                } else if (resultSum > -1 * fileCount) {
                    // 部分成功，部分失败
                    XLLog.d(TAG, "总的结果：部分成功");
                    callback.onDeleteSeriesFileResult(1, results.toArray(new XLFileRtnResult[results.size()]));
                } else {
                    // 全部失败
                    XLLog.d(TAG, "总的结果：全部失败");
                    callback.onDeleteSeriesFileResult(2, null);
                }

                // 还原初始值
                fileCount = 0;
                completedCount = 0;
                callback = null;
                resultCodes = null;
                results.clear();
                results = null;
            }
        }
    }

    public void setCallback(DeviceCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getMaxConcurrent() {
        return concurrency;
    }

    public void deleteFile(DeleteFileRequest request) {
        request.device.deleteFileEx(request.paths, new DeleteFileCallback(this));
    }
}
