/*
 * Receives dialog-dismiss notifications for a heartbeat; its onDismiss leaves both the dialog and
 * the heartbeat untouched.
 */
package com.cyvolio.timealbum.dev.devicemanager;

import android.content.DialogInterface;

class HeartbeatDismissListener implements DialogInterface.OnDismissListener {
    final XZBDeviceHeartbeat heartbeat;

    HeartbeatDismissListener(XZBDeviceHeartbeat heartbeat) {
        this.heartbeat = heartbeat;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
