package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

import android.content.DialogInterface;

import java.util.List;

/**
 * When advance is set, saves progress within section sectionId and shows the next question, or
 * closes the questions after the last one. Otherwise it only dismisses.
 */
class NextQuestionDialogListener implements DialogInterface.OnClickListener {
    final DiagnoseNewActivity activity;
    final boolean advance;
    final List questions;
    final int index;
    final int sectionId;

    NextQuestionDialogListener(DiagnoseNewActivity diagnoseNewActivity, boolean advance, List list, int index, int sectionId) {
        this.activity = diagnoseNewActivity;
        this.advance = advance;
        this.questions = list;
        this.index = index;
        this.sectionId = sectionId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        if (advance) {
            // A null list counts as size 0, so any non-negative index falls through to
            // closeQuestion.
            int size = 0;
            if (this.questions != null) {
                size = this.questions.size();
            }
            // With 3 questions, index 0 or 1 saves index+1 and shows it. Index 2, the last, and
            // larger indexes close the question, which also drops the saved progress.
            if (this.index < size - 1) {
                this.activity.saveQuestion(this.activity.new SharedPrefsDiagnoseQuestionItem(this.sectionId, this.index + 1));
                this.activity.showQuestion();
                return;
            } else {
                this.activity.closeQuestion();
                return;
            }
        }
    }
}
