/*
 * Event type that adds no fields or methods to BaseEvent.
 */
package com.cyvolio.timealbum.ui.mine.about_and_update;

import com.cyvolio.timealbum.event.BaseEvent;

public class MineAboutEvent extends BaseEvent {
}
