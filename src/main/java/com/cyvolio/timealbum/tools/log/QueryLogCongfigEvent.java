/*
 * Event that adds a log-configuration query response to the base event's status, progress, message
 * and extra object; the response is set in the constructor and read through getResponse.
 */
package com.cyvolio.timealbum.tools.log;

import com.cyvolio.timealbum.event.BaseEvent;

public class QueryLogCongfigEvent extends BaseEvent {
    private QueryLogConfigRequestTask.QueryLogConfigResponse mResponse;

    public QueryLogCongfigEvent(int status, int progress, String message,QueryLogConfigRequestTask.QueryLogConfigResponse response,Object obj) {
          super(status, progress, message, obj);
          mResponse = response;
      }

    public QueryLogConfigRequestTask.QueryLogConfigResponse getResponse() {
        return mResponse;
    }
}
