/*
 * Rx mapping step that logs a reply under the request's tag and turns the JSON into an instance of
 * the given class, using the compact Gson from GsonProvider.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.cyvolio.library.utils.XLLog;

import com.cyvolio.timealbum.tools.GsonProvider;

import rx.functions.Func1;

class ParseResponseFunc<T> implements Func1<String, T> {
    final _DevBaseRequest request;
    final Class<T> responseClass;

    ParseResponseFunc(_DevBaseRequest request, Class<T> responseClass) {
        this.request = request;
        this.responseClass = responseClass;
    }

    @Override
    public T call(String response) {
        return parseResponse(response);
    }

    public T parseResponse(String response) {
        // Only the first 100 characters are logged; a 250-character reply shows characters 0 to
        // 99.
        XLLog.d("request", request.TAG
                + ",request complete, result:"
                + (response.length() > 100 ? response.substring(0, 100) : response));
        // Gson exceptions are not caught here, so malformed JSON propagates to whoever applies
        // this function.
        return GsonProvider.getInstance().getGsonCompact().fromJson(response,
                responseClass);
    }
}
