/*
 * Dialog button that starts the whole process again: it shows the parsing loading state and
 * downloads the BT file anew from the saved btFileUrl and btFileName.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.content.DialogInterface;

class RetryParseListener implements DialogInterface.OnClickListener {
    final BtFileBrowseActivity activity;

    RetryParseListener(BtFileBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.showLoading("\u6b63\u5728\u89e3\u6790BT\u79cd\u5b50\u6587\u4ef6", true);
        activity.downloadBtFile(activity.btFileUrl, activity.btFileName);
    }
}
