/*
 * Runs when a push notification is clicked. It reads the PushAction stored under the
 * "MessageHandler" extra and calls its context form of execute. A missing extra does nothing.
 */
package com.cyvolio.timealbum.messagepush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationProxyBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
        PushAction notificationHandler = (PushAction)intent.getSerializableExtra("MessageHandler");
        if (notificationHandler != null)
		{
        	notificationHandler.execute(context);
		}
	}

}
