package com.cyvolio.timealbum.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reads why the system closed its dialogs: "homekey" is a Home press, "recentapps" a long press.
 */
class HomeKeyReceiver extends BroadcastReceiver {
    final HomeWatcher watcher;

    HomeKeyReceiver(HomeWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        if (reason == null || watcher.listener == null) {
            return;
        }
        if (reason.equals("homekey")) {
            watcher.listener.onHomePressed();
        } else if (reason.equals("recentapps")) {
            watcher.listener.onHomeLongPressed();
        }
    }
}
