/*
 * Error step of the suffix request's Rx chain: whatever the throwable, it reports one fixed
 * message to the task's callback if one is set.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer;

import rx.functions.Action1;

class SuffixErrorHandler implements Action1 {
    final KeyWordkSuffixConfigTask task;

    SuffixErrorHandler(KeyWordkSuffixConfigTask hotSearchWordsRequest) {
        this.task = hotSearchWordsRequest;
    }

    @Override
    public void call(Object o) {
        handleError((Throwable) o);
    }

    public void handleError(Throwable error) {
        if (task.callback != null) {
            task.callback.onError("未获取后缀");
        }
    }
}
