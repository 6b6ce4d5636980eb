/*
 * Defers XZBMainActivity.showSwitchUserDialog with account values taken from a launch intent.
 * handleIntent stores it as pendingAction, and it runs either after the first-start disclaimer or
 * straight from onNewIntent.
 */
package com.cyvolio.timealbum.ui.xzbmain;

class SwitchUserTask implements Runnable {

    final XZBMainActivity activity;
    final String accountName;
    final int userId;
    final String sessionId;
    final int busynessType;
    final String accountFref;

    SwitchUserTask(XZBMainActivity activity, final String username, final int userId, final String sessionId, final int busynessType, final String accountFref) {
        this.activity = activity;
        this.accountName = username;
        this.userId = userId;
        this.sessionId = sessionId;
        this.busynessType = busynessType;
        this.accountFref = accountFref;
    }

    @Override
    public void run() {
        activity.showSwitchUserDialog(accountName, userId, sessionId, busynessType, accountFref);
    }

}
