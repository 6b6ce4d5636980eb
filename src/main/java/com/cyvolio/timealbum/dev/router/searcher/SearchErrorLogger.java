/*
 * RxJava error action that logs the throwable as a not-found result under DeviceInfoSearch.TAG; it
 * changes no state of the searcher.
 */
package com.cyvolio.timealbum.dev.router.searcher;

import com.cyvolio.library.utils.XLLog;

class SearchErrorLogger implements rx.functions.Action1<Throwable> {

    final DeviceInfoSearch searcher;

    SearchErrorLogger(DeviceInfoSearch searcher) {
        this.searcher = searcher;
    }

    @Override
    public void call(Throwable throwable) {
        logError(throwable);
    }

    public void logError(Throwable throwable) {
        XLLog.d(DeviceInfoSearch.TAG,"没搜到 throwable = " + throwable);
    }
}
