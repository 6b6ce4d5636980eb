/*
 * Adapts query callbacks to the settings activity: onStart clears the error, a response goes to
 * handleQueryResponse, and onSuccess, which the query subscriber calls on errors and null
 * responses, sets the query-failed state.
 */
package com.cyvolio.timealbum.ui.mine.kuainiao;

import com.cyvolio.timealbum.net.response.KuainiaoStatusResponse;

class QuerySettingsCallback implements KuainiaoSettingsAcivity.QueryCallback {

    final KuainiaoSettingsAcivity activity;

    QuerySettingsCallback(KuainiaoSettingsAcivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.resetError();
    }

    @Override
    public void onResult(KuainiaoStatusResponse response) {
        activity.handleQueryResponse(response);
    }

    @Override
    public void onSuccess() {
        activity.setState(KuainiaoSettingsAcivity.KuainiaoState.STATE_QUERY_FAILED);
    }

    @Override
    public void onFailure() {

    }
}
