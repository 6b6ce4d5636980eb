/*
 * Event reporting the outcome of a white-list query: a code, a text and the parsed response, all
 * public fields set by the constructor.
 */
package com.cyvolio.timealbum.event.common;

import com.cyvolio.timealbum.event.BaseEvent;
import com.cyvolio.timealbum.net.response.QueryWhiteListResponse;

public class QueryWhiteListEvent extends BaseEvent {

    public int code;
    public String text;
    public QueryWhiteListResponse result;

    public QueryWhiteListEvent(int code, String text, QueryWhiteListResponse result) {
        this.code = code;
        this.text = text;
        this.result = result;
    }
}
