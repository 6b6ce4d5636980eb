package com.cyvolio.timealbum.tools;

import de.greenrobot.event.EventBus;

public class EventBusUtil {
    /**
     * Registers only when isRegistered's check is false, so a second call does nothing.
     */
    public static void resgisterEventBus(Object subscriber) {
        if (!EventBus.a().c(subscriber)) {
            EventBus.a().a(subscriber);
        }
    }

    /**
     * Unregisters only when the same check is true, so an unregistered subscriber is skipped.
     */
    public static void unResgisterEventBus(Object subscriber) {
        if (EventBus.a().c(subscriber)) {
            EventBus.a().d(subscriber);
        }
    }

    public static boolean isRegistered(Object subscriber) {
        return EventBus.a().c(subscriber);
    }
}
