/*
 * Receives connectivity and battery broadcasts; a connectivity change is only logged together with
 * its extras, while a battery change is turned into a percentage.
 */
package com.cyvolio.timealbum.service.auto_backup.background_endpoint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.cyvolio.library.utils.XLLog;

class ConnectivityReceiver extends BroadcastReceiver {

    final XLAutoBackupManagerNew manager;

    ConnectivityReceiver(XLAutoBackupManagerNew manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int battery = -1;
        if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            XLLog.d(XLAutoBackupManagerNew.TAG, "CONNECTIVITY_ACTION ,intent :" + intent.toString() + ":" + intent
                    .getExtras());

        } else if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Both extras default to -1 when absent, and this check keeps out a negative level and
            // a zero or missing scale before dividing; level 45 with scale 50 gives 90.
            if (level >= 0 && scale > 0) {
                battery = (level * 100) / scale;
            }
        }
    }
}
