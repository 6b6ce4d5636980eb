/*
 * An event with no payload; all base fields keep their defaults.
 */
package com.cyvolio.timealbum.event;

/**
 * 提供一个空事件
 * 
 */
public class EmptyEvent extends BaseEvent {

	public EmptyEvent() {
		super();
	}

}
