/*
 * Has the same shape as HeartbeatDismissListener: it holds a heartbeat, and dismissing the dialog
 * triggers no action.
 */
package com.cyvolio.timealbum.dev.devicemanager;

import android.content.DialogInterface;

class HeartbeatDismissListenerAlt implements DialogInterface.OnDismissListener {
    final XZBDeviceHeartbeat heartbeat;

    HeartbeatDismissListenerAlt(XZBDeviceHeartbeat heartbeat) {
        this.heartbeat = heartbeat;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
