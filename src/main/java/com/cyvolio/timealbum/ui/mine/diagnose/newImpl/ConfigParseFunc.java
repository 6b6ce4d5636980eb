/*
 * RxJava map step that turns the raw config string into a DiagnoseQuestionConfigResponse using the
 * shared Gson instance.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import com.cyvolio.timealbum.tools.GsonProvider;

import rx.functions.Func1;

class ConfigParseFunc implements Func1 {
    final DiagnoseQuestionItemTask task;

    ConfigParseFunc(DiagnoseQuestionItemTask diagnoseQuestionItemTask) {
        this.task = diagnoseQuestionItemTask;
    }

    @Override
    public Object call(Object obj) {
        return parseConfigResponse((String) obj);
    }

    public DiagnoseQuestionConfigResponse parseConfigResponse(String str) {
        DiagnoseQuestionConfigResponse diagnoseQuestionConfigResponse = null;
        // Any parse exception leaves the result null; ConfigLoadAction reports a null response
        // through onFailure, so bad JSON ends as a config failure rather than an error.
        try {
            diagnoseQuestionConfigResponse = GsonProvider.getInstance().getGson().fromJson(str, DiagnoseQuestionConfigResponse.class);
        } catch (Exception ignored) {
            // unparsable config yields null
        }
        return diagnoseQuestionConfigResponse;
    }
}
