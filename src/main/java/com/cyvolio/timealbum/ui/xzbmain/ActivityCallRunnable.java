/*
 * Holds the session, user and account details of an event and, when run, hands them in the same
 * order to the activity's showSwitchUserDialogFromEvent, so the switch-user dialog can be shown
 * from wherever this runnable is scheduled.
 */
package com.cyvolio.timealbum.ui.xzbmain;

class ActivityCallRunnable implements Runnable {
    final XZBMainActivity activity;
    final String sessionId;
    final int userId;
    final String userName;
    final int busynessType;
    final String accountRef;

    ActivityCallRunnable(XZBMainActivity activity, String sessionId, int userId, String userName, int busynessType, String accountRef) {
        this.activity = activity;
        this.sessionId = sessionId;
        this.userId = userId;
        this.userName = userName;
        this.busynessType = busynessType;
        this.accountRef = accountRef;
    }

    @Override
    public void run() {
        activity.showSwitchUserDialogFromEvent(sessionId, userId, userName, busynessType, accountRef);
    }
}
