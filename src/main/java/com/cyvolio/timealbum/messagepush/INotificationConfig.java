/*
 * Settings a push handler reports for showing and sounding its notifications.
 */
package com.cyvolio.timealbum.messagepush;

public interface INotificationConfig {

	public boolean isSoundEnable();

	/**
	 * 是否需要系统通知
	 */
	public boolean isNotificationEnable();

	public String getCustomSoundRes();

}
