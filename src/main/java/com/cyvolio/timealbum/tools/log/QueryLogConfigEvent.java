/*
 * EventBus event carrying the outcome of a log-config query: request id, error code and text, tag,
 * and the parsed response, which is null when the request or the parsing failed.
 */
package com.cyvolio.timealbum.tools.log;

import com.cyvolio.timealbum.event.BaseEvent;

public class QueryLogConfigEvent extends BaseEvent {

    private QueryLogConfigRequestTask.QueryLogConfigResponse response;

    public QueryLogConfigEvent(int requestId, int errorCode, String error, QueryLogConfigRequestTask.QueryLogConfigResponse response,Object
            tag) {
        super(requestId, errorCode, error,tag);
        this.response = response;
    }

    public QueryLogConfigRequestTask.QueryLogConfigResponse getResponse() {
        return response;
    }
}
