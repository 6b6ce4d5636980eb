/*
 * RxJava error action for the question config load; it casts the emitted object to Throwable and
 * reports a fixed failure text.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import rx.functions.Action1;

class ConfigErrorAction implements Action1 {
    final DiagnoseQuestionItemTask task;

    ConfigErrorAction(DiagnoseQuestionItemTask diagnoseQuestionItemTask) {
        this.task = diagnoseQuestionItemTask;
    }

    @Override
    public void call(Object obj) {
        onConfigLoadFailed((Throwable) obj);
    }

    public void onConfigLoadFailed(Throwable throwable) {
        // With no callback registered, the error is dropped.
        if (this.task.callback != null) {
            this.task.callback.onFailure("未获取到配置文件");
        }
    }
}
