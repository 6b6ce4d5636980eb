/*
 * Receives the question config outcome and caches a question list in the manager. On failure it
 * falls back to the bundled default config read through the manager.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import java.util.List;

import com.cyvolio.timealbum.tools.GsonProvider;

class QuestionConfigListener implements DiagnoseQuestionItemTask.QuestionConfigCallback {
    final DiagnoseServerConfigManager manager;

    QuestionConfigListener(DiagnoseServerConfigManager diagnoseServerConfigManager) {
        this.manager = diagnoseServerConfigManager;
    }

    @Override
    public void onSuccess(List<Question> list) {
        this.manager.cacheQuestions(list);
    }

    @Override
    public void onFailure(String str) {
        // If the default config also fails to parse or has no question list, nothing is cached.
        String readDefaultConfig = this.manager.readDefaultConfig();
        try {
            DiagnoseQuestionConfigResponse diagnoseQuestionConfigResponse = GsonProvider.getInstance().getGson().fromJson(readDefaultConfig, DiagnoseQuestionConfigResponse.class);
            if (diagnoseQuestionConfigResponse != null && diagnoseQuestionConfigResponse.questions != null) {
                this.manager.cacheQuestions(diagnoseQuestionConfigResponse.questions);
            }
        } catch (Exception e) {
            // Parse errors are only printed, so the callback itself never throws from here.
            e.printStackTrace();
        }
    }
}
