/*
 * Dialog button handler for a retry. It shows loading and requests torrent info again for the path
 * already saved in btFileUrl, without downloading the file again.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import android.content.DialogInterface;

class BtFileRetryDialogListener implements DialogInterface.OnClickListener {
    final BTFileBrowseFragment btFragment;

    BtFileRetryDialogListener(BTFileBrowseFragment fragment) {
        btFragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // 重新获取bt种子文件
        btFragment.hostActivity.showLoading("正在解析BT种子文件", true);
        btFragment.requestBtFileInfo(btFragment.btFileUrl);
    }
}
