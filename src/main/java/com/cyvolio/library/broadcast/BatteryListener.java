package com.cyvolio.library.broadcast;

import android.content.Intent;

/**
 * Told of the phone's battery and charger through {@link GlobalBroadcast}. A listener overrides
 * the hooks it needs; {@link #onBatteryChange(Intent)} sorts each broadcast into them.
 */
public abstract class BatteryListener {

    private int level = -1;

    /** Called with every battery broadcast; dispatches it to the hooks below. */
    public void onBatteryChange(Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            int raw = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", 100);
            if (raw >= 0 && scale > 0) {
                level = raw * 100 / scale;
                onBatteryChanged(level);
            }
        } else if (Intent.ACTION_BATTERY_LOW.equals(action)) {
            onBatteryLow();
        } else if (Intent.ACTION_BATTERY_OKAY.equals(action)) {
            onBatteryOkay(level);
        } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            onPowerConnected();
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            onPowerDisConnected();
        }
    }

    protected void onBatteryLow() {
    }

    /** level is the last known charge in percent, -1 before any is known. */
    protected void onBatteryOkay(int level) {
    }

    protected void onPowerConnected() {
    }

    protected void onPowerDisConnected() {
    }

    /** level is the charge in percent. */
    protected void onBatteryChanged(int level) {
    }
}
