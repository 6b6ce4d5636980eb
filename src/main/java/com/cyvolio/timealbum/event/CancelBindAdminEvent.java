/*
 * Event with no payload, posted to signal a cancelled admin binding.
 */
package com.cyvolio.timealbum.event;

/**
 *<pre>
 *取消管理员绑定
 * </pre>
 */
public class CancelBindAdminEvent extends BaseEvent {

	public CancelBindAdminEvent() {
		super();
	}

}
