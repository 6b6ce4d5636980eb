/*
 * Mapping step of the suffix request's Rx chain: it logs the raw JSON string under the task's tag,
 * then deserializes it with the shared Gson instance into a GetKeyWordSuffixResponse for the next
 * step.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.tools.GsonProvider;

import rx.functions.Func1;

class SuffixResponseParser implements Func1 {
    final KeyWordkSuffixConfigTask task;

    SuffixResponseParser(KeyWordkSuffixConfigTask hotSearchWordsRequest) {
        this.task = hotSearchWordsRequest;
    }

    @Override
    public Object call(Object response) {
        return parseResponse((String) response);
    }

    public GetKeyWordSuffixResponse parseResponse(String json) {
        XLLog.d(KeyWordkSuffixConfigTask.TAG, "response s-->" + json);
        GetKeyWordSuffixResponse response = GsonProvider.getInstance().getGson().fromJson(json, GetKeyWordSuffixResponse.class);
        return response;
    }
}
