/*
 * Event with up to two attributes plus key/value extras, sent via the map-taking StatHelper
 * overload.
 */
package com.cyvolio.timealbum.tools.stat_helper;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 内部使用，带属性和附加数据的统计事件
 */
class _StatAttrsWithDataMap implements IOnEvent {

    private String eventName;
    private String[] attrs;

    private Map<String, String> dataMap = new HashMap<>();

    /**
     * Unlike _StatAttrsOnly, the two-attribute limit is enforced at construction.
     */
    public _StatAttrsWithDataMap(String eventName, String... attrs) {
        this.eventName = eventName;
        this.attrs = attrs;

        if (this.attrs.length > 2) {
            throw new IllegalArgumentException(getClass().getSimpleName() + " -> can not be more than 2 attrs");
        }
    }

    @Override
    public void onEvent() {
        // At least one addData call must come before onEvent, or this throws.
        if (dataMap.size() == 0) {
            throw new IllegalArgumentException(getClass().getSimpleName() + " mDataMap can not be empty");
        }

        // Missing attributes are sent as empty strings.
        String attr0 = "";
        String attr1 = "";

        if (attrs.length >= 1) {
            attr0 = attrs[0];
        }
        if (attrs.length >= 2) {
            attr1 = attrs[1];
        }

        StatHelper.sendEvent(eventName, attr0, attr1, dataMap);
    }

    /**
     * Returns this for chaining. A repeated key overwrites the earlier value, and the HashMap does
     * not keep insertion order for the extras.
     */
    public _StatAttrsWithDataMap addData(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException(getClass().getSimpleName() + " key can not be empty string");
        }
        dataMap.put(key, value);

        return this;
    }
}
