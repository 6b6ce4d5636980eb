/*
 * RxJava success action for the question config load. It unwraps the parsed response and reports
 * its question list to the task's callback, or a fixed failure text when there is nothing usable.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import java.util.List;

import rx.functions.Action1;

class ConfigLoadAction implements Action1 {
    final DiagnoseQuestionItemTask task;

    ConfigLoadAction(DiagnoseQuestionItemTask diagnoseQuestionItemTask) {
        this.task = diagnoseQuestionItemTask;
    }

    @Override
    public void call(Object obj) {
        onConfigLoaded((DiagnoseQuestionConfigResponse) obj);
    }

    public void onConfigLoaded(DiagnoseQuestionConfigResponse diagnoseQuestionConfigResponse) {
        // With no callback registered, the result is dropped.
        if (this.task.callback != null) {
            if (diagnoseQuestionConfigResponse != null) {
                List<Question> list = diagnoseQuestionConfigResponse.questions;
                // An empty list fails just like a null one, so onSuccess only ever receives a list
                // with at least one question.
                if (list == null || list.size() <= 0) {
                    this.task.callback.onFailure("未获取到配置文件");
                } else {
                    this.task.callback.onSuccess(list);
                }
            } else {
                this.task.callback.onFailure("未获取到配置文件");
            }
        }
    }
}
