/*
 * Action0 that looks up the presenter's current query view on each call and signals onStart to it.
 */
package com.cyvolio.timealbum.ui.mine.kuainiao;

import rx.functions.Action0;

class QueryRefreshAction implements Action0 {
    final KuainiaoModule module;

    QueryRefreshAction(KuainiaoModule module) {
        this.module = module;
    }

    @Override
    public void call() {
        KuainiaoSettingsAcivity.QueryCallback callback = module.presenter.getQueryView();
        callback.onStart();
    }
}
