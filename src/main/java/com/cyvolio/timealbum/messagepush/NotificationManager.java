/*
 * Shows notifications for push messages, passing each PushAction as both the click target and the
 * sound config. notifyMessage first cancels the last notification recorded for the handler's
 * target URL. It then builds one through showNotification and records the new id, so each message
 * type keeps at most one notification from here. On Android 8 and later, the config selects a
 * channel id. On older versions it sets the defaults and sound directly. A click sends a broadcast
 * to NotificationProxyBroadcastReceiver with the handler stored in the intent.
 */
package com.cyvolio.timealbum.messagepush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 通知栏管理
 *
 */
public class NotificationManager {
	
	private static String TAG = NotificationManager.class.getSimpleName();
	
	private static android.app.NotificationManager systemNotificationManager;
	/**
	 * Grows by one for each notification shown, so ids start at 1.
	 */
	private static int notificationId = 0;

	/**
	 * While true, showNotification returns 0 and shows nothing. notifyMessage still records that 0
	 * for the target URL.
	 */
	private static boolean suppressed = false; 

	private static final String CHANNEL_ID = "message_push";
	
	public static void setSuppressed(boolean bSuppressed){
		suppressed = bSuppressed;
	}
	
	private static int showNotification(Context context,
										String strTicker,
										String strTitle,
										String strContent,
										PendingIntent contentIntent,
										PushActionConfig config){
		
		if (suppressed){
			return 0;
		}
		
		// A config marked not visible also yields 0. A null config counts as visible.
		if (config != null && !config.isVisible()){
			return 0;
		}
			
		Notification.Builder builder = new Notification.Builder(context)
												.setAutoCancel(true)
												.setTicker(strTicker)
												.setSmallIcon(R.drawable.logo)
												.setContentTitle(strTitle)
												.setContentText(strContent)
												.setWhen(System.currentTimeMillis());
		// Since Android 8 a notification shows only on a channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The channel decides the sound, so muted and custom sounds get their own channel.
			String channelId = CHANNEL_ID;
			Uri channelSound = null;
			// Examples: a disabled config gives "message_push_silent" with a null sound. A config
			// with channel name N gives "message_push_N", and N is parsed as the sound Uri.
			if (config != null && !config.isEnabled()) {
				channelId = CHANNEL_ID + "_silent";
			} else if (config != null && config.getChannelName() != null) {
				channelSound = Uri.parse(config.getChannelName());
				channelId = CHANNEL_ID + "_" + config.getChannelName();
			}
			NotificationChannel channel = new NotificationChannel(channelId,
					context.getString(R.string.app_name), android.app.NotificationManager.IMPORTANCE_DEFAULT);
			// The default channel never calls setSound, so it keeps the system default sound.
			if (!CHANNEL_ID.equals(channelId)) {
				channel.setSound(channelSound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
			}
			// Runs on every notification, using the same id for the same config state.
			getSystemNotificationManager().createNotificationChannel(channel);
			builder.setChannelId(channelId);
		}
		if (contentIntent != null)
		{
			builder.setContentIntent(contentIntent);
		}
		// 根据配置设置声音和震动
		if (config == null)
		{
			// Without a config, sound, vibration and lights all use the defaults.
			builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
		}
		else
		{
			if (config.isEnabled())
			{
				// 设置了自定义声音，使用自定义声音
				if (config.getChannelName() != null)
				{
					builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
					builder.setSound(Uri.parse(config.getChannelName()));
				}
				else
				{
					builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
				}
			}
			else
			{
				// 用户设置了静音
				builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
			}
		}
		
		Notification notification = builder.getNotification();
		// The id is incremented before notify, so the value returned below is the id just posted.
		// After two notifications it is 2.
		getSystemNotificationManager().notify(nextNotificationId(), notification);
		
		return notificationId;		 
	}
	
	private static android.app.NotificationManager getSystemNotificationManager(){
		if (systemNotificationManager == null){
			systemNotificationManager 
				= (android.app.NotificationManager)TimeAlbumApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return systemNotificationManager;
	}
	
	private static int nextNotificationId(){
		return ++notificationId;
	}
	
	private static PendingIntent createContentIntent(Context context, PushAction handler){
		Intent intent = new Intent();
		intent.setClass(context, NotificationProxyBroadcastReceiver.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("MessageHandler", handler);
		intent.putExtras(bundle);		
		// The request code is taken from the current time cast to int, so intents created at
		// different milliseconds are separate PendingIntents. The handler in one intent is then
		// not replaced by a later one.
		return PendingIntent.getBroadcast(context, (int)System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
	
	private static Map<String, Integer> notificationIds = new HashMap<String, Integer>();
	/**
	 * 在通知栏中显示消息，同一类型之前的通知会先被取消
	 */
	public static void notifyMessage(String strTicker, String strTitle, String strContent, PushAction handler){
		
		// A null handler returns before anything is cancelled or shown.
		if (handler == null){
			return;
		}
		
		if (notificationIds.containsKey(handler.getTargetUrl())){
			int lastId = notificationIds.get(handler.getTargetUrl());
			getSystemNotificationManager().cancel(lastId);
		}
		
		int newId = showNotification(TimeAlbumApplication.getAppContext()
				, strTicker
				, strTitle
				, strContent
				, createContentIntent(TimeAlbumApplication.getAppContext(), handler)
				, handler);
 
		// Stores the returned id, which is 0 when showNotification shows nothing.
		notificationIds.put(handler.getTargetUrl(), newId);
	}
}
