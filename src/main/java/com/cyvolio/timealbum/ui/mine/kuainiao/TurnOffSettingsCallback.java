/*
 * Adapts turn-off callbacks to the settings activity: onStart clears the error, a response goes to
 * handleSpeedDownResponse, and onSuccess, which the turn-off subscriber calls on errors and null
 * responses, sets the disable-failed-retry state.
 */
package com.cyvolio.timealbum.ui.mine.kuainiao;

import com.cyvolio.timealbum.net.response.KuainiaoStatusResponse;

class TurnOffSettingsCallback implements KuainiaoSettingsAcivity.SpeedDownCallback {

    final KuainiaoSettingsAcivity activity;

    TurnOffSettingsCallback(KuainiaoSettingsAcivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.resetError();
    }

    @Override
    public void onResult(KuainiaoStatusResponse response) {
        activity.handleSpeedDownResponse(response);
    }

    @Override
    public void onSuccess() {
        activity.setState(KuainiaoSettingsAcivity.KuainiaoState.STATE_DISABLE_FAILED_RETRY);
    }

    @Override
    public void onFailure() {

    }
}
