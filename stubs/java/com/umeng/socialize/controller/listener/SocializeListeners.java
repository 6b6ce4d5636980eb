/*
 * Stand-in for the Umeng social share SDK's listeners (com.umeng.socialize.controller.listener).
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SocializeListeners {

	/** Hears a share start and end; status 200 when the share was handed to the system. */
	public interface SnsPostListener {
		void onStart();

		void onComplete(SHARE_MEDIA platform, int status);
	}
}
