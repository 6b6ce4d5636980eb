/*
 * Wraps the default greenrobot EventBus so that registering and unregistering only happen when the
 * subscriber's current state needs it. A repeated call is then a no-op, not a second registration.
 */
package com.cyvolio.timealbum.tools;

import de.greenrobot.event.EventBus;

public class EventBusUtil {
    public static void resgisterEventBus(Object subscriber) {
        // The check means a second register of the same subscriber does nothing, where EventBus
        // itself would reject a duplicate.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unResgisterEventBus(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /**
     * Alias of resgisterEventBus with the same guard.
     */
    public static void register(Object subscriber) {
        resgisterEventBus(subscriber);
    }

    public static void unregister(Object subscriber) {
        unResgisterEventBus(subscriber);
    }

    public static boolean isRegistered(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }
}
