/*
 * Dialog button handler that opens the remote-download admin screen for one device. It passes
 * three values read from the XLDevice given at construction, then closes the dialog.
 */
package com.cyvolio.timealbum.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.ui.mine.remotedownload.MineRemoteDownloadAdminActivity;

final class AdminActivityClickListener implements DialogInterface.OnClickListener {

    final Context context;
    final XLDevice device;

    AdminActivityClickListener(Context con, XLDevice dv) {
        this.context = con;
        this.device = dv;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent i = new Intent(context, MineRemoteDownloadAdminActivity.class);
        // Keys and sources stay paired exactly as written: "userId" holds getDownloadPathInfo()
        // and "userName" holds getRemoteDownloadPath().
        i.putExtra("userId", device.getDownloadPathInfo());
        i.putExtra("userName", device.getRemoteDownloadPath());
        i.putExtra("peerId", device.getPeerId());
        context.startActivity(i);
        dialog.dismiss();
    }
}
