/*
 * Passes the calendar's files map to its listener, if one is set, on whichever thread this posted
 * task runs.
 */
package com.cyvolio.timealbum.ui.timeline;

class NotifyDatesRunnable implements Runnable {
    final CalendarCollection.CalendarHandler task;

    NotifyDatesRunnable(CalendarCollection.CalendarHandler task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.calendar.listener != null) {
            task.calendar.listener.onFilesLoaded(task.calendar.files);
        }
    }
}
