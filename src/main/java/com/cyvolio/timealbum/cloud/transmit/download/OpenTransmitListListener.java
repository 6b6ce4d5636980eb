/*
 * Dialog click handler that opens TransmitListActivity with transmitType 0 from the activity the
 * application reports as current, then dismisses the dialog.
 */
package com.cyvolio.timealbum.cloud.transmit.download;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.cloud.transmit.TransmitListActivity;

class OpenTransmitListListener implements DialogInterface.OnClickListener {
    final FileDownloadManager manager;

    OpenTransmitListListener(FileDownloadManager fileDownloadManager) {
        this.manager = fileDownloadManager;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The current activity serves as both the Intent context and the launcher, so it must be
        // non-null when the button is pressed.
        Activity activity = TimeAlbumApplication.getInstance().getCurrentActivity();
        Intent intent = new Intent(activity, TransmitListActivity.class);
        intent.putExtra("transmitType", 0);
        activity.startActivity(intent);
        dialogInterface.dismiss();
    }
}
