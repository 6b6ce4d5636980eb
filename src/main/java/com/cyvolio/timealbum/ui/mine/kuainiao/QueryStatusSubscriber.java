package com.cyvolio.timealbum.ui.mine.kuainiao;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.net.response.KuainiaoStatusResponse;

import rx.Subscriber;

class QueryStatusSubscriber extends Subscriber<KuainiaoStatusResponse> {
    final KuainiaoModule module;

    QueryStatusSubscriber(KuainiaoModule module) {
        this.module = module;
    }

    @Override
    public void onNext(KuainiaoStatusResponse kuainiaoStatusResponse) {
        handleQueryResponse(kuainiaoStatusResponse);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        XLLog.d(KuainiaoModule.TAG, "querykuainiao error = " + e);
        KuainiaoSettingsAcivity.QueryCallback callback = module.presenter.getQueryView();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * With no listener, the response is dropped and no re-query is scheduled. A null response
     * leads to onSuccess. CODE_HANDLING, or success with status 0 or 1, re-queries after 20000
     * without notifying the listener. Success with status 15 posts a status refresh. Anything else
     * reaches onResult.
     */
    public void handleQueryResponse(KuainiaoStatusResponse response) {
        KuainiaoSettingsAcivity.QueryCallback callback = module.presenter.getQueryView();
        if (callback != null) {
            if (response == null) {
                callback.onSuccess();
            } else {
                int errno = response.getErrno();
                // This check comes before status, so CODE_HANDLING never reaches onResult.
                if (errno == KuainiaoErrorCodes.CODE_HANDLING) {
                    module.postQueryDelayed(20000);
                } else {
                    int status = response.getStatus();
                    if (errno == KuainiaoErrorCodes.CODE_SUCCESS && (status == 0 || status == 1)) {
                        module.postQueryDelayed(20000);
                    } else if (errno == KuainiaoErrorCodes.CODE_SUCCESS && status == 15) {
                        module.postStatusRefresh();
                    } else {
                        callback.onResult(response);
                    }
                }
            }
        }
    }
}
