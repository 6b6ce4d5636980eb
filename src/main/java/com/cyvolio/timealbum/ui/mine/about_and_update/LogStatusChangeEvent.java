/*
 * Marker event with no fields of its own, extending BaseEvent.
 */
package com.cyvolio.timealbum.ui.mine.about_and_update;

import com.cyvolio.timealbum.event.BaseEvent;

public class LogStatusChangeEvent  extends BaseEvent {
}
