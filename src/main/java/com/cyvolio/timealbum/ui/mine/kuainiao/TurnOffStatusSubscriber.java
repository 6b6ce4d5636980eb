/*
 * Receives turn-off results on the main thread and routes them to the presenter's turn-off view,
 * which is read afresh on each callback. A stream error is logged and then takes the same
 * onSuccess path as a null response. Responses still in progress schedule a delayed query instead
 * of reaching the view.
 */
package com.cyvolio.timealbum.ui.mine.kuainiao;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.net.response.KuainiaoStatusResponse;

import rx.Subscriber;

class TurnOffStatusSubscriber extends Subscriber<KuainiaoStatusResponse> {
    final KuainiaoModule module;

    TurnOffStatusSubscriber(KuainiaoModule module) {
        this.module = module;
    }

    @Override
    public void onNext(KuainiaoStatusResponse kuainiaoStatusResponse) {
        handleTurnOffResponse(kuainiaoStatusResponse);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        XLLog.d(KuainiaoModule.TAG, "turnoffkuainiao error = " + e);
        KuainiaoSettingsAcivity.SpeedDownCallback callback = module.presenter.getTurnOffView();
        // With no turn-off view present, the error is only logged.
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * With no listener, nothing happens. A null response leads to onSuccess. CODE_HANDLING or
     * status 9 re-queries after 20000 instead of reporting. Everything else goes to onResult.
     */
    public void handleTurnOffResponse(KuainiaoStatusResponse response) {
        KuainiaoSettingsAcivity.SpeedDownCallback callback = module.presenter.getTurnOffView();
        if (callback != null) {
            if (response == null) {
                callback.onSuccess();
            } else if (response.getErrno() == KuainiaoErrorCodes.CODE_HANDLING) {
                module.postQueryDelayed(20000);
            } else if (response.getStatus() == KuainiaoErrorCodes.STATUS_SPEEDDOWNING) {
                module.postQueryDelayed(20000);
            } else {
                // Every other errno, success or failure, reaches the view, which decides how to
                // show it.
                callback.onResult(response);
            }
        }
    }
}
