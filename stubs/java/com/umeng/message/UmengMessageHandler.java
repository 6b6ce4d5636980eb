/*
 * Stand-in for the Umeng push SDK's message handler (com.umeng.message.UmengMessageHandler): the
 * app subclasses it to take the custom messages pushed to it.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

	/** Called by the agent for each pushed message. */
	public void handleMessage(Context context, UMessage message) {
		dealWithCustomMessage(context, message);
	}

	/** A message whose content is the app's own text (the custom field). */
	public void dealWithCustomMessage(Context context, UMessage message) {
	}
}
