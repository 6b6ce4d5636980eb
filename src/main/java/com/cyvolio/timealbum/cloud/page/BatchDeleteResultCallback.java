/*
 * Reads the device's per-file results for a batch delete, hides the loading indicator, and toasts
 * either full success or the failure count. A refresh is scheduled only when at least one file was
 * deleted.
 */
package com.cyvolio.timealbum.cloud.page;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;
import com.cyvolio.timealbum.tools.ToastUtil;

/**
 * 批量删除返回的结果处理
 * 
 */
class BatchDeleteResultCallback extends DeviceCallback
{
    final BatchDeleteClickListener parent;

    BatchDeleteResultCallback(BatchDeleteClickListener listener)
    {
        this.parent = listener;
    }

    /**
     * Counts successes in successCount and failures in failCount. A null entry counts as a failure.
     */
    @Override
    public boolean onFileResults(int rtnCode, String opId, int serialNo, XLFileRtnResult[] fileRtnResultList)
    {
        this.parent.outer.activity.cloudActivity.dismissLoading();
        if (rtnCode == 0)
        {
            int failCount = 0;
            int successCount = 0;
            if ((fileRtnResultList != null) && (fileRtnResultList.length > 0))
            {
                for (int m = 0; m < fileRtnResultList.length; m++)
                {
                    if ((fileRtnResultList[m] != null) && (fileRtnResultList[m].result == 0))
                        successCount++;
                    else
                        failCount++;
                }
            }
            // Paths the device did not report on count as failures too: with 5 paths and 3 entries
            // of which 2 succeed, failCount is max(1, 5 - 2) = 3.
            failCount = Math.max(failCount, this.parent.paths.length - successCount);
            // Success is judged against the number of requested paths, not the length of the
            // returned array.
            if (successCount >= this.parent.paths.length)
                ToastUtil.getInstance().show2(this.parent.outer.activity.getString(R.string.cloud_delete_file_success));
            else
                ToastUtil.getInstance().show2(String.format(this.parent.outer.activity.getString(R.string.cloud_delete_fail_batch), new Object[] { Integer.valueOf(failCount) }));
            if (successCount > 0)
                this.parent.outer.activity.handler.postDelayed(new BatchDeleteRefreshTask(this), 300L);
        }
        else
        {
            // A non-zero return code fails the whole request, so no count is shown and no refresh
            // runs.
            ToastUtil.getInstance().show2(this.parent.outer.activity.getString(R.string.cloud_delete_file_fail));
        }
        return true;
    }
}
