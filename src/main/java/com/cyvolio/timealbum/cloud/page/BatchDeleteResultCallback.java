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

    BatchDeleteResultCallback(BatchDeleteClickListener paramClickListener)
    {
        this.parent = paramClickListener;
    }

    /**
     * Counts successes in j and failures in i. A null entry counts as a failure.
     */
    @Override
    public boolean onFileResults(int paramInt1, String paramString, int paramInt2, XLFileRtnResult[] paramArrayOfXLFileRtnResult)
    {
        this.parent.outer.activity.cloudActivity.dismissLoading();
        if (paramInt1 == 0)
        {
            int i = 0;
            int j = 0;
            if ((paramArrayOfXLFileRtnResult != null) && (paramArrayOfXLFileRtnResult.length > 0))
            {
                for (int m = 0; m < paramArrayOfXLFileRtnResult.length; m++)
                {
                    if ((paramArrayOfXLFileRtnResult[m] != null) && (paramArrayOfXLFileRtnResult[m].result == 0))
                        j++;
                    else
                        i++;
                }
            }
            i = Math.max(i, this.parent.paths.length - j);
            // Success is shown only when successes reach the number of requested paths. For
            // example, 3 paths with 2 successes shows the batch failure message with 1.
            if (j >= this.parent.paths.length)
                ToastUtil.getInstance().show2(this.parent.outer.activity.getString(R.string.cloud_delete_file_success));
            else
                ToastUtil.getInstance().show2(String.format(this.parent.outer.activity.getString(R.string.cloud_delete_fail_batch), new Object[] { Integer.valueOf(i) }));
            // Refreshes after 300 ms whenever at least one file was deleted, even on partial
            // success.
            if (j > 0)
                this.parent.outer.activity.handler.postDelayed(new BatchDeleteRefreshTask(this), 300L);
        }
        else
        {
            ToastUtil.getInstance().show2(this.parent.outer.activity.getString(R.string.cloud_delete_file_fail));
        }
        return true;
    }
}
