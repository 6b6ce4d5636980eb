/*
 * Receives the device's list of downloaded files for OtherFragment, and acts only while the
 * fragment still has an activity. It then dismisses the loading indicator and, on success, loads
 * the converted items into the adapter. On failure it shows a one-button error dialog that
 * finishes the activity when dismissed. It also toggles the empty hint, and it returns true only
 * in this activity-present case.
 */
package com.cyvolio.timealbum.ui.downloaded_files.deprecated;

import android.view.View;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDownloadFile;
import com.cyvolio.timealbum.ui.dialog.OneButtonDialog2;

import java.util.List;

class FileListCallback extends DeviceCallback {
    final OtherFragment fragment;

    FileListCallback(OtherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onDownloadFilesResult(int iResult, String cookie, int cookies, int totalCount, List<XLDownloadFile> vctFiles) {
        XLLog.d(OtherFragment.TAG, "onGetDownloadFiles: result = " + iResult + ", msg = " + cookie + ", cookies = " + cookies + ", total = " + totalCount);
        boolean ret = false;

        if (fragment.activity != null) {
            fragment.activity.dismissLoading();

            if (iResult == 0) {
                fragment.adapter.setData(fragment.convertItems(vctFiles));
            } else {
                OneButtonDialog2 dialog = new OneButtonDialog2(fragment.activity);
                dialog.setContentText("获取已下载数据失败，请稍后再试！");
                dialog.show();
                dialog.setOnDismissListener(new FinishOnDismissListener(this));
            }

            // The empty hint follows vctFiles itself, even on failure, so a failed call with null
            // files shows the hint behind the error dialog.
            if (vctFiles != null && vctFiles.size() > 0) {
                fragment.emptyHint.setVisibility(View.GONE);
            } else {
                fragment.emptyHint.setVisibility(View.VISIBLE);
            }


            ret = true;
        }
        return ret;
    }

}
