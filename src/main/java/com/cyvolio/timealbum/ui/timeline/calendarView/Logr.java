package com.cyvolio.timealbum.ui.timeline.calendarView;

/**
 * Debug logger whose methods do nothing.
 */
final class Logr {

    /**
     * Both overloads discard their arguments, so calls cost only the evaluation of those
     * arguments.
     */
    public static void d(String message, Object... args) {
    }

    public static void d(String message) {
    }
}
