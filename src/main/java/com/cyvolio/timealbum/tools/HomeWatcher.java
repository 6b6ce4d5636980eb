package com.cyvolio.timealbum.tools;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Tells a listener when the user presses Home (or holds it for the recent apps), as the system
 * reports it by closing its dialogs.
 */
public class HomeWatcher {

    public interface OnHomeKeyListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    private final Context context;
    private final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    OnHomeKeyListener listener;
    private HomeKeyReceiver receiver;
    private boolean registered;

    public HomeWatcher(Context context) {
        this.context = context;
    }

    public void setOnHomePressedListener(OnHomeKeyListener listener) {
        this.listener = listener;
        // The receiver reads the listener from this watcher, so one receiver serves each listener.
        if (receiver == null) {
            receiver = new HomeKeyReceiver(this);
        }
    }

    /**
     * Does nothing until a listener is set.
     */
    public void startWatch() {
        if (receiver == null || registered) {
            return;
        }
        // From Android 13 a receiver registered in code says whether other apps may reach it; the
        // system's own broadcast reaches it either way.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        registered = true;
    }
}
