/*
 * Gives RxJava an error handler that accepts a Throwable and does nothing with it, so the error is
 * dropped.
 */
package com.cyvolio.timealbum.ui.downloaded_files;

import rx.functions.Action1;

class IgnoreErrorAction implements Action1<Throwable> {
    final DownloadedActivity activity;

    IgnoreErrorAction(DownloadedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Throwable throwable) {
        ignoreError(throwable);
    }

    public void ignoreError(Throwable throwable) {
        // 忽略错误
    }
}
