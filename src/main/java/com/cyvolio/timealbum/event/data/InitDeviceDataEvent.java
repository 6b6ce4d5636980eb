/*
 * Marker event that adds no fields or methods to BaseEvent.
 */
package com.cyvolio.timealbum.event.data;

import com.cyvolio.timealbum.event.BaseEvent;

public class InitDeviceDataEvent extends BaseEvent {
}
