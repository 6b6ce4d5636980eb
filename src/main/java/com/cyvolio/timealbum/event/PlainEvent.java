package com.cyvolio.timealbum.event;

/**
 * 提供一个简单的事件
 * 
 */
public class PlainEvent extends BaseEvent {

	/**
	 * A payload-free event whose base fields keep their defaults.
	 */
	public PlainEvent() {
		super();
	}

}
