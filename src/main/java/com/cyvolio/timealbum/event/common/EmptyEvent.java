/*
 * Event with no data of its own, so posting it can convey only its type.
 */
package com.cyvolio.timealbum.event.common;

import com.cyvolio.timealbum.event.BaseEvent;

public class EmptyEvent extends BaseEvent {
	
}
