package com.cyvolio.timealbum.ui.remotedownload;

import android.content.DialogInterface;

/**
 * 描述：关闭对话框监听
 */
class DismissDialogListener  implements DialogInterface.OnClickListener{
    final RemoteDownloadActivity activity;

    DismissDialogListener(RemoteDownloadActivity activity) {
        this.activity = activity;
    }

    /**
     * This only closes the dialog. The button index is ignored, so it can serve any dialog button.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
