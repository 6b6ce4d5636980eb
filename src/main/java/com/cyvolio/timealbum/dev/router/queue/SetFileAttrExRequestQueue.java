/*
 * Merges a batch of attribute-setting requests, run one at a time, into a single summary callback
 * that carries the operation id. setAttr, setFileCount and setCallback prepare the batch. Each
 * request applies the one shared attr value to its own paths, and onResult records each reply in
 * order. After the last reply, a 1001 code cuts the summary short; otherwise the codes are summed
 * to pick status 0, 1 or 2. reset clears the batch in both cases.
 */
package com.cyvolio.timealbum.dev.router.queue;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SetFileAttrExRequestQueue extends BaseQueue<SetFileAttrRequest> {

    /**
     * Read when each request starts rather than when it is enqueued, so changing it mid-batch
     * affects only the requests not yet started.
     */
    private int attr;

    private static final String TAG = "SetFileAttrExRequestQueue";

    private int fileCount;
    private int[] resultCodes;
    private List<XLFileRtnResult> results;

    private DeviceCallback callback;

    private int concurrency = 1;

    @Override
    public void startItem(SetFileAttrRequest item) {
        setFileAttr(item);
    }

    private SetFileAttrExRequestQueue() {
    }

    public void setAttr(int attr) {
        this.attr = attr;
    }

    public static SetFileAttrExRequestQueue getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final SetFileAttrExRequestQueue INSTANCE = new SetFileAttrExRequestQueue();
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
        // Call this before enqueueing a batch; resultCodes is indexed by the completion count, so
        // it holds exactly this many replies.
        resultCodes = new int[fileCount];
        results = new ArrayList<>();
    }

    private int completedCount = 0;

    /**
     * There is no null check here. A result that arrives after reset(), or before setFileCount,
     * fails on resultCodes. The opId reported is the one from the final callback.
     */
    final void onResult(final int result, final XLFileRtnResult[] fileResults, String opId) {
        resultCodes[completedCount] = result;
        if (result == 0) {
            results.addAll(Arrays.asList(fileResults));
        }

        completedCount++;

        XLLog.d(TAG, "operateEveryResult result = " + result);

        if (completedCount == fileCount) {

            int resultSum = 0;
            // The scan runs in reply order and stops at the first 1001. It reports that code with
            // the successful results gathered so far and skips the summed status entirely.
            for (int finalResult : resultCodes) {
                if (finalResult == 1001) {
                    XLLog.d(TAG, "暂不支持赚钱宝设置");
                    callback.onSetSeriesFileAttrExResult(1001, results.toArray(new XLFileRtnResult[results.size()]), opId);
                    reset();
                    return;
                }
                resultSum += finalResult;
            }

            // Example with fileCount 2: codes 0 and -1 sum to -1, which is above -2, so status 1
            // is sent.
            if (resultSum == 0) {
                // 全部成功
                XLLog.d(TAG, "总的结果：全部成功");
                callback.onSetSeriesFileAttrExResult(0, results.toArray(new XLFileRtnResult[results.size()]), opId);
            } else if (resultSum > -1 * fileCount) {
                // 部分成功，部分失败
                XLLog.d(TAG, "总的结果：部分成功");
                callback.onSetSeriesFileAttrExResult(1, results.toArray(new XLFileRtnResult[results.size()]), opId);
            } else {
                // 全部失败
                XLLog.d(TAG, "总的结果：全部失败");
                callback.onSetSeriesFileAttrExResult(2, null, opId);
            }

            // 还原初始值
            reset();
        }
    }

    private void reset() {
        fileCount = 0;
        completedCount = 0;
        callback = null;
        resultCodes = null;
        results.clear();
        results = null;
    }

    public void setCallback(DeviceCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getMaxConcurrent() {
        return concurrency;
    }

    public void setFileAttr(SetFileAttrRequest request) {
        request.device.setFileAttrEx(request.paths, attr, new SetFileAttrExCallback(this));
    }

    /**
     * Reads 0 once reset has run after a finished batch.
     */
    public int getFileCount() {
        return fileCount;
    }
}
