/*
 * Event carrying the outcome of a whitelist query as public fields: an error code, a message and
 * the response object.
 */
package com.cyvolio.timealbum.event.data;

import com.cyvolio.timealbum.event.BaseEvent;
import com.cyvolio.timealbum.net.response.QueryWhiteListResponse;

public class QueryWhiteListEvent extends BaseEvent {

    public int errorCode;
    public String message;
    public QueryWhiteListResponse response;

    public QueryWhiteListEvent(int errorCode, String message, QueryWhiteListResponse object) {
        this.errorCode = errorCode;
        this.message = message;
        this.response = object;
    }

}
