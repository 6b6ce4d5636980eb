/*
 * Dialog button handler that opens the transfer list screen from the app's current activity with
 * transmitType 1, then closes the dialog; it does not check which button was pressed.
 */
package com.cyvolio.timealbum.cloud.transmit.upload;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.cloud.transmit.TransmitListActivity;

class UploadTransmitListListener implements DialogInterface.OnClickListener {
    final UploadManager manager;

    UploadTransmitListListener(UploadManager manager){
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity activity = TimeAlbumApplication.getInstance().getCurrentActivity();
        Intent intent = new Intent(activity, TransmitListActivity.class);
        intent.putExtra("transmitType", 1);
        // Needs a current activity, which serves both as the Intent context and as the starter of
        // the new screen.
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
