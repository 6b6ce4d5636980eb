/*
 * Success step of the suffix request's Rx chain. A non-empty suffix list goes to the callback's
 * onSuccess together with the resource count. A null or empty list is reported through onError
 * with the same message the error handler uses.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer;

import java.util.List;

import rx.functions.Action1;

class SuffixResponseHandler implements Action1 {
    final KeyWordkSuffixConfigTask task;

    SuffixResponseHandler(KeyWordkSuffixConfigTask hotSearchWordsRequest) {
        this.task = hotSearchWordsRequest;
    }

    @Override
    public void call(Object o) {
        handleResponse((GetKeyWordSuffixResponse) o);
    }

    public void handleResponse(GetKeyWordSuffixResponse response) {
        if (task.callback != null) {
            List<String> keyword_suffix = response.keyword_suffix;
            if (keyword_suffix != null && keyword_suffix.size() > 0) {
                task.callback.onSuccess(keyword_suffix, response.resource_count);
            } else {
                task.callback.onError("未获取后缀");
            }
        }
    }
}
