/*
 * Base class for push message handlers. Subclasses supply registration, message handling, click
 * handling and the message type. The shared helpers start a URL, a named activity or the app's
 * launcher activity from any Context. Its notification defaults turn sound and notifications on
 * and use no custom sound.
 */
package com.cyvolio.timealbum.messagepush;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;

public abstract class IMessagePushHandler implements Serializable,INotificationConfig {
	public void openUrl(Context context, String url){
	    // A null or blank URL is ignored, and any other URL is opened by whichever app handles
	    // ACTION_VIEW for it.
	    if(url!=null&&!TextUtils.isEmpty(url.trim())){
			Intent infor = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			
			// NEW_TASK is needed because the context may be a service or receiver rather than an
			// activity.
			infor.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(infor);  
	    }
	}
	public void openActivity(Context context, String className){
		openActivity(context,className,null);
	}
	public void openActivity(Context context, String className,Bundle extras){
		// A null or blank class name does nothing, and extras are added only when extras is not
		// null.
		if(className!=null&&!TextUtils.isEmpty(className.trim())){
			Intent intent = new Intent();
			intent.setClassName(context, className);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if(extras!=null){
				intent.putExtras(extras);
			}
			context.startActivity(intent);
		}
	}
	public void launchApp(Context contxt){
		PackageManager pm = contxt.getPackageManager();
		Intent launchIntent = pm.getLaunchIntentForPackage(contxt.getPackageName());
		// If the package has no launcher activity, nothing is started.
		if(launchIntent!=null){
			// This clears the package restriction, and the intent's component still picks the
			// activity.
			launchIntent.setPackage(null);
	    	launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	contxt.startActivity(launchIntent);
		}
	}
	public abstract void register();
	public abstract void onNotificationClick(Context context);
	public abstract void handleMessage(String message);
	public abstract String getMessageType();
	@Override
	public boolean isSoundEnable() {
		return true;
	}
	@Override
	public boolean isNotificationEnable() {
		return true;
	}
	@Override
	public String getCustomSoundRes() {
		return null;
	}
}
