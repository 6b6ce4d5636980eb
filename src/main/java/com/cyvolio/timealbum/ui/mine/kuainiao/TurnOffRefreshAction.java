/*
 * Action0 that fetches the presenter's turn-off view at call time and tells it the request is
 * starting.
 */
package com.cyvolio.timealbum.ui.mine.kuainiao;

import rx.functions.Action0;

class TurnOffRefreshAction implements Action0 {
    final KuainiaoModule module;

    TurnOffRefreshAction(KuainiaoModule module) {
        this.module = module;
    }

    @Override
    public void call() {
        KuainiaoSettingsAcivity.SpeedDownCallback callback = module.presenter.getTurnOffView();
        callback.onStart();
    }
}
