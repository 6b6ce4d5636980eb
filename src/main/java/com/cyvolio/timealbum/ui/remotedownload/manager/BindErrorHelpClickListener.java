package com.cyvolio.timealbum.ui.remotedownload.manager;

import android.content.Context;
import android.content.DialogInterface;

import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.ui.mine.WebViewActivity;

/**
 * The "确定" button of the set-admin failure dialog: opens the page that explains bind failures.
 */
class BindErrorHelpClickListener implements DialogInterface.OnClickListener {
    final RemoteDownloadManger manager;
    final Context context;

    BindErrorHelpClickListener(RemoteDownloadManger manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        WebViewActivity.start(context, UrlConfig.bindDeviceErrorHelpUrl, "问题原因", false);
    }
}
