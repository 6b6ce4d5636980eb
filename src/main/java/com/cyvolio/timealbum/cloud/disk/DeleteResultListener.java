/*
 * Handles the device's reply to a batch photo delete. It dismisses the loading indicator, counts
 * per-file successes and failures, and shows one summary toast. When anything was deleted, it
 * rebuilds the fragment's photo list without the deleted files and refreshes the adapter. It
 * reaches the fragment through clickListener.listener.fragment and compares counts against
 * clickListener.paths, so both must still be set when the reply arrives.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.net.Uri;
import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.disk.util.TransferItem;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;
import com.cyvolio.timealbum.tools.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class DeleteResultListener extends DeviceCallback {
    final PhotoBatchDeleteClickListener clickListener;

    DeleteResultListener(PhotoBatchDeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean onFileResults(int reqcode, String strReqID, int result, XLFileRtnResult[] results) {
        // Dismissed before any branch, so the indicator goes away on every outcome, including a
        // failed request.
        this.clickListener.listener.fragment.activity.dismissLoading();
        if (reqcode == 0) {
            int errCnt = 0;
            int suCnt = 0;
            List<String> succList = new ArrayList();
            if (results != null && results.length > 0) {
                for (int i = 0; i < results.length; i++) {
                    // A null entry counts as a failure just like a nonzero result code. Example:
                    // five results with three zeros, one null and one code 1 give suCnt 3 and
                    // errCnt 2.
                    if (results[i] == null || results[i].result != 0) {
                        errCnt++;
                    } else {
                        suCnt++;
                        String path = results[i].path;
                        if (!TextUtils.isEmpty(path)) {
                            // Stored decoded because it is later matched against
                            // item.getFile().getPath() by exact string equality.
                            succList.add(Uri.decode(path));
                        }
                    }
                }
            }
            // Success needs at least as many successes as requested paths. With results null or
            // empty and a non-empty paths array, suCnt stays 0 and the batch-fail toast reports an
            // errCnt of 0.
            if (suCnt >= this.clickListener.paths.length) {
                ToastUtil.getInstance().show2(this.clickListener.listener.fragment.getString(R.string.cloud_delete_photo_success));
            } else {
                ToastUtil.getInstance().show2(String.format(this.clickListener.listener.fragment.getString(R.string.cloud_delete_photo_fail_batch), new Object[]{Integer.valueOf(errCnt)}));
            }
            if (suCnt > 0) {
                // Holds the surviving file objects themselves, not their TransferItem wrappers;
                // this list is what setPhotos receives.
                List photos = new LinkedList();
                // If fragment.photos is null, nothing is copied and an empty list is passed to
                // setPhotos.
                if (this.clickListener.listener.fragment.photos != null) {
                    for (TransferItem item : this.clickListener.listener.fragment.photos) {
                        if (!succList.contains(item.getFile().getPath())) {
                            photos.add(item.getFile());
                        }
                    }
                    XLLog.d(this.clickListener.listener.fragment.TAG, "删除" + suCnt + "个图片；删除前图片数量" + this.clickListener.listener.fragment.photos.size() + "个；删除后图片数量" + photos.size() + "个");
                }
                this.clickListener.listener.fragment.setPhotos(photos);
                // The adapter redraw comes after setPhotos, so the list reflects the new data in
                // the same call.
                this.clickListener.listener.fragment.adapter.notifyDataSetChanged();
            }
        } else {
            ToastUtil.getInstance().show2(this.clickListener.listener.fragment.getString(R.string.cloud_delete_photo_fail));
        }
        return true;
    }
}
