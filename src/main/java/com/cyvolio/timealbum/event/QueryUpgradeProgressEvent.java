/*
 * Carries a QueryUpgradeProgressResponse for a user id with an error code in its own field;
 * getErrorCode is overridden to read it, while cookie and user data stay at base defaults.
 */
package com.cyvolio.timealbum.event;

import com.cyvolio.timealbum.net.response.QueryUpgradeProgressResponse;

public class QueryUpgradeProgressEvent extends BaseEvent {
    private int errorCode;
    private String userId;
    private QueryUpgradeProgressResponse response;

    public QueryUpgradeProgressEvent(int errorCode, String userId, QueryUpgradeProgressResponse response) {
        super();
        this.errorCode = errorCode;
        this.userId = userId;
        this.response = response;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    public QueryUpgradeProgressResponse getResponse() {
        return response;
    }

    @Override
    public String toString() {
        // Labels the user id as mUserId; string concatenation prints the response through its
        // toString, or null when absent.
        return "QueryUpgradeProgressEvent{" +
                "errorCode=" + errorCode +
                ", mUserId='" + userId + '\'' +
                ", response=" + response +
                '}';
    }
}
