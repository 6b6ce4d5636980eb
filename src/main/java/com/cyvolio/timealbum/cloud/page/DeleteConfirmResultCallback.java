/*
 * Interprets the device result for one confirmed delete from the first entry only. Result 0 toasts
 * success and calls refresh() after 300 ms; result 2 reports the file missing and calls loadPage()
 * after 300 ms; result 3 reports no authority without reloading. Any other result, a non-zero code
 * or an empty list toasts the generic failure.
 */
package com.cyvolio.timealbum.cloud.page;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;
import com.cyvolio.timealbum.tools.ToastUtil;

class DeleteConfirmResultCallback extends DeviceCallback
{
    final DeleteConfirmClickListener parent;

    DeleteConfirmResultCallback(DeleteConfirmClickListener listener)
    {
        this.parent = listener;
    }

    @Override
    public boolean onFileResults(int rtnCode, String opId, int serialNo, XLFileRtnResult[] fileRtnResultList)
    {
        // Dismissed first so every outcome below hides the loading indicator.
        this.parent.parent.activity.cloudActivity.dismissLoading();
        if ((rtnCode == 0) && (fileRtnResultList != null) && (fileRtnResultList.length > 0) && (fileRtnResultList[0] != null))
        {
            if (fileRtnResultList[0].result == 0)
            {
                ToastUtil.getInstance().show2(this.parent.parent.activity.getString(R.string.cloud_delete_file_success));
                this.parent.parent.activity.handler.postDelayed(new DeleteSuccessRefreshTask(this), 300L);
                return true;
            }
            if (fileRtnResultList[0].result == 3)
            {
                ToastUtil.getInstance().show2(this.parent.parent.activity.getString(R.string.cloud_delete_no_authority));
                return true;
            }
            if (fileRtnResultList[0].result == 2)
            {
                ToastUtil.getInstance().show2(this.parent.parent.activity.getString(R.string.cloud_delete_file_not_exist));
                this.parent.parent.activity.handler.postDelayed(new DeleteNotExistRefreshTask(this), 300L);
                return true;
            }
        }
        ToastUtil.getInstance().show2(this.parent.parent.activity.getString(R.string.cloud_delete_file_fail));
        return true;
    }
}
