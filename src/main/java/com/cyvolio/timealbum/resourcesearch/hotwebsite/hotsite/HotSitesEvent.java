/*
 * Result message posted on the EventBus after a hot-sites request. Error code 0 comes with the
 * parsed reply. Code 1 means a network failure and code 2 a parse failure, and both come with a
 * null reply.
 */
package com.cyvolio.timealbum.resourcesearch.hotwebsite.hotsite;

import com.cyvolio.timealbum.event.BaseEvent;

public class HotSitesEvent extends BaseEvent {

    private int errorCode;
    private GetHotSitesListResponse response;

    public HotSitesEvent(int errorCode, GetHotSitesListResponse response) {
        this.errorCode = errorCode;
        this.setResponse(response);
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public GetHotSitesListResponse getResponse() {
        return response;
    }

    public void setResponse(GetHotSitesListResponse response) {
        this.response = response;
    }
}
