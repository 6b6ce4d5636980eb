/*
 * Adapts turn-on callbacks to the settings activity: onStart clears the error, a response goes to
 * handleSpeedUpResponse, and onSuccess, which the turn-on subscriber calls on errors and null
 * responses, sets the enable-failed-retry state.
 */
package com.cyvolio.timealbum.ui.mine.kuainiao;

import com.cyvolio.timealbum.net.response.KuainiaoStatusResponse;

class TurnOnSettingsCallback implements KuainiaoSettingsAcivity.SpeedUpCallback {

    final KuainiaoSettingsAcivity activity;

    TurnOnSettingsCallback(KuainiaoSettingsAcivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.resetError();
    }

    @Override
    public void onResult(KuainiaoStatusResponse response) {
        activity.handleSpeedUpResponse(response);
    }

    @Override
    public void onSuccess() {
        activity.setState(KuainiaoSettingsAcivity.KuainiaoState.STATE_ENABLE_FAILED_RETRY);
    }

    @Override
    public void onFailure() {

    }
}
