/*
 * Event that carries up to two string attributes. Calling onEvent forwards it to the matching
 * StatHelper overload.
 */
package com.cyvolio.timealbum.tools.stat_helper;

import java.util.Map;

/**
 * 内部使用，只带属性的统计事件
 */
class _StatAttrsOnly implements IOnEvent {

    private String eventName;
    private String[] attrs;

    private String extra;

    private Map<String, String> dataMap;

    /**
     * Stores the array reference without a length check, so too many attributes surface only when
     * onEvent runs.
     */
    public _StatAttrsOnly(String eventName, String... attrs) {
        this.eventName = eventName;
        this.attrs = attrs;
    }

    @Override
    public void onEvent() {
        if (attrs == null) {
            StatHelper.sendEvent(eventName);
        } else {
            switch (attrs.length) {
                case 0:
                    StatHelper.sendEvent(eventName);
                    break;
                case 1:
                    StatHelper.sendEvent(eventName, attrs[0]);
                    break;
                case 2:
                    StatHelper.sendEvent(eventName, attrs[0], attrs[1]);
                    break;
                default:
                    throw new IllegalArgumentException(getClass().getSimpleName() + " not support more than 2 attrs yet");

            }
        }
    }
}
