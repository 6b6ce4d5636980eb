/*
 * Contract for a view that receives the diagnose item list and loading text.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import java.util.List;

import com.cyvolio.timealbum.ui.mine.diagnose.result.DiagnoseItem;

public interface QuestionsCallback {

    void onQuestionsLoaded(List<DiagnoseItem> diagnoseItems);

    void showLoading(String loading);
}
