/*
 * Dialog button handler that starts parsing a torrent. It dismisses the dialog, shows a
 * cancellable loading indicator, then loads the file from btDownloadUrl under btFileName.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import android.content.DialogInterface;

class BtFileParseDialogListener implements DialogInterface.OnClickListener {
    final BTFileBrowseFragment btFragment;

    BtFileParseDialogListener(BTFileBrowseFragment fragment) {
        btFragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // 开始解析bt种子文件
        btFragment.hostActivity.showLoading("正在解析BT种子文件", true);
        btFragment.loadBtFile(btFragment.btDownloadUrl, btFragment.btFileName);
    }
}
