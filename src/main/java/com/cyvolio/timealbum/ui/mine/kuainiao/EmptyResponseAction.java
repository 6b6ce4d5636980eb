/*
 * Status-response callback that discards each response; turnOffSilently pairs it with the empty
 * error action.
 */
package com.cyvolio.timealbum.ui.mine.kuainiao;

import com.cyvolio.timealbum.net.response.KuainiaoStatusResponse;

import rx.functions.Action1;

final class EmptyResponseAction implements Action1<KuainiaoStatusResponse> {
    @Override
    public void call(KuainiaoStatusResponse kuainiaoStatusResponse) {

    }
}
