/*
 * Event carrying one integer value in a public field set by the constructor.
 */
package com.cyvolio.timealbum.event.value;

import com.cyvolio.timealbum.event.BaseEvent;

/**
 * 主要返回value值
 */
public class ValueEvent extends BaseEvent {
	
	public int value;
	
	public ValueEvent(int value) {
		this.value = value;
	}
}
