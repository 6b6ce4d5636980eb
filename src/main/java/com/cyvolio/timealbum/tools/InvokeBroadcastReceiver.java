/*
 * On any broadcast it receives, it shows a short toast and starts this app's launcher activity.
 */
package com.cyvolio.timealbum.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class InvokeBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(final Context context, Intent intent)
	{
		Toast.makeText(context, "接收到了发送广播", Toast.LENGTH_SHORT).show();
		launchApp(context);
	}

	// starts this app's launcher activity in a new task
	public void launchApp(Context context)
	{
		// The result is null when the package has no launcher activity, and then nothing is
		// started.
		final Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (LaunchIntent != null)
		{
			LaunchIntent.setPackage(null);
			// The flag is required because a receiver's context is not an Activity, and starting
			// an activity from such a context needs a new task.
			LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(LaunchIntent);
		}
	}
}
