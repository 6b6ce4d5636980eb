/*
 * Dialog button that parses the BT file again: it shows a loading state and passes the saved
 * localBtFilePath to requestBtFileInfo without downloading again.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.content.DialogInterface;

class ParseBtFileListener implements DialogInterface.OnClickListener {
    final BtFileBrowseActivity activity;

    ParseBtFileListener(BtFileBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.showLoading("\u6b63\u5728\u89e3\u6790BT\u79cd\u5b50\u6587\u4ef6", true);
        activity.requestBtFileInfo(activity.localBtFilePath);
    }
}
