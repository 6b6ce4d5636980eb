/*
 * Keeps two listener lists, each with a receiver that is registered only while its list has
 * members, and guards both with the class lock. Each register call adds a listener; the first one
 * registers a receiver with the application context. Each unregister call removes a listener; the
 * receiver goes away once its list is empty. Every broadcast reaches dispatch, which copies the
 * matching list under the lock and calls the listeners outside it. Network listeners get the
 * application context before they are added to the list.
 */
package com.cyvolio.library.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.cyvolio.timealbum.TimeAlbumApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * One receiver of the system's battery and connectivity broadcasts for the whole app, handing
 * each to the listeners registered here. It listens only while it has listeners.
 */
public final class GlobalBroadcast {

    private static final List<BatteryListener> batteryListeners = new ArrayList<BatteryListener>();
    private static final List<NetworkStateListener> networkListeners = new ArrayList<NetworkStateListener>();
    /**
     * Null whenever no battery receiver is registered; register and unregister use this to decide
     * whether to call registerReceiver or unregisterReceiver.
     */
    private static BroadcastReceiver batteryReceiver;
    private static BroadcastReceiver networkReceiver;

    private GlobalBroadcast() {
    }

    private static Context context() {
        return TimeAlbumApplication.getAppContext();
    }

    public static synchronized void register(BatteryListener listener) {
        // A listener already in the list is ignored, so it is told once per broadcast; contains
        // compares with equals.
        if (listener == null || batteryListeners.contains(listener)) {
            return;
        }
        batteryListeners.add(listener);
        // Only the first listener registers the receiver; later ones join the list it already
        // serves.
        if (batteryReceiver == null) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(Intent.ACTION_BATTERY_LOW);
            filter.addAction(Intent.ACTION_BATTERY_OKAY);
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            batteryReceiver = new Receiver();
            context().registerReceiver(batteryReceiver, filter);
        }
    }

    public static synchronized void register(NetworkStateListener listener) {
        if (listener == null || networkListeners.contains(listener)) {
            return;
        }
        // attach runs before the listener is added, so a dispatch can never reach it without a
        // context for its network check.
        listener.attach(context());
        networkListeners.add(listener);
        if (networkReceiver == null) {
            networkReceiver = new Receiver();
            context().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static synchronized void unregister(BatteryListener listener) {
        // Removing a null or absent listener leaves the list unchanged; the receiver is
        // unregistered only when the list ends up empty.
        batteryListeners.remove(listener);
        if (batteryListeners.isEmpty() && batteryReceiver != null) {
            context().unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
    }

    public static synchronized void unregister(NetworkStateListener listener) {
        networkListeners.remove(listener);
        if (networkListeners.isEmpty() && networkReceiver != null) {
            context().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    /**
     * Any action other than connectivity goes to the battery listeners, since the battery
     * receiver's filter holds only battery and power actions.
     */
    static void dispatch(Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            List<NetworkStateListener> targets;
            // The copy lets a listener unregister itself or others during its call without
            // upsetting the loop, and the lock is not held while listener code runs.
            synchronized (GlobalBroadcast.class) {
                targets = new ArrayList<NetworkStateListener>(networkListeners);
            }
            for (NetworkStateListener l : targets) {
                l.onNetworkStateChange(intent);
            }
        } else {
            List<BatteryListener> targets;
            synchronized (GlobalBroadcast.class) {
                targets = new ArrayList<BatteryListener>(batteryListeners);
            }
            for (BatteryListener l : targets) {
                l.onBatteryChange(intent);
            }
        }
    }

    /**
     * Both receivers are instances of this class; dispatch tells broadcasts apart by their action,
     * not by the receiver.
     */
    private static final class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            dispatch(intent);
        }
    }
}
