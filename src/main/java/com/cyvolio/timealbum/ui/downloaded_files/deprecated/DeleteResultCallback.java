/*
 * Handles the device's reply to a batch delete. An overall result of 0 or 1 counts as a completed
 * request: each per-file result is matched to list items by path, ignoring case, and items whose
 * result is 0 or 2 are dropped from the adapter. Their paths go to DeleteFilesThread for
 * quick-access cleanup off the UI thread. Any other overall result logs a failure event and shows
 * a failure toast. Every path dismisses the loading indicator, and the method returns true.
 */
package com.cyvolio.timealbum.ui.downloaded_files.deprecated;

import android.util.Log;
import android.widget.Toast;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDownloadFile;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

import java.util.ArrayList;
import java.util.List;

class DeleteResultCallback extends DeviceCallback {
    final ConfirmDeleteListener parent;

    DeleteResultCallback(ConfirmDeleteListener parent) {
        this.parent = parent;
    }

    @Override
    public boolean onDeleteSeriesFileResult(int result, XLFileRtnResult[] rtnResults) {
        Log.i("tester", "删除result===" + result);
        boolean ret = false;
        if(result == 0 || result == 1){
            StatHelperConst.downloaded_delete_success.onEvent();
            List<XLDownloadFile> removedItems = new ArrayList<XLDownloadFile>();
            List<String> removeDB = new ArrayList<String>();
            // Cleared when any per-file result is 3, which picks the unauthorized message over the
            // generic failure toast when nothing was removed.
            boolean isPowerful = true;

            // Every result is compared with every list item, so a path that matches two items
            // removes both. The result-3 check sits inside the inner loop, so it only runs when
            // the list holds at least one item.
            for (int i = 0; i < rtnResults.length; i++) {
                for (int j = 0; j < parent.parent.activity.otherFragment.getAdapter().items.size(); j++) {

                    if(rtnResults[i].result == 3){//无权限
                        isPowerful = false;
                    }

                    if (parent.parent.activity.otherFragment.getAdapter().items.get(j).getPath().equalsIgnoreCase(rtnResults[i].path)) {
                        if (rtnResults[i].result == 0 || rtnResults[i].result == 2) {
                            removedItems.add(parent.parent.activity.otherFragment.getAdapter().items.get(j));
                            removeDB.add(parent.parent.activity.otherFragment.getAdapter().items.get(j).getPath());
                        }
                    }
                }
            }

            if (removedItems.size() > 0) {

                // 从列表中删除删除成功的项
                parent.parent.activity.otherFragment.getAdapter().items.removeAll(removedItems);
                parent.parent.activity.otherFragment.getAdapter().notifyDataSetChanged();

                parent.parent.activity.dismissLoading();
                parent.parent.activity.showToast(parent.parent.activity.getString(R.string.timeline_delete_success));

                new DeleteFilesThread(this, removeDB).start();

            } else {

                // 没有成功删除任何文件

                parent.parent.activity.dismissLoading();
                if (!isPowerful) {
                    parent.parent.activity.showToastWithDuration(parent.parent.activity.getString(R.string.timeline_delete_some_unAuthorized), Toast.LENGTH_LONG);
                } else {
                    parent.parent.activity.showToast(parent.parent.activity.getString(R.string.timeline_delete_fail));
                }

            }

            // Only the completed-request branch returns the list to normal mode; after any other
            // overall result the user stays in selection mode.
            parent.parent.activity.otherFragment.setListType(OtherFragment.FileListAdapter.ListType.LIST_TYPE_NORMAL);
        } else {
            StatHelperConst.downloaded_delete_fail.onEvent();
            parent.parent.activity.dismissLoading();
            parent.parent.activity.showToast(parent.parent.activity.getString(R.string.timeline_delete_fail));
        }

        ret = true;
        return ret;
    }

}
