/*
 * Turns a choice in a list dialog into its day count and writes that number into the activity's
 * expiry text view.
 */
package com.cyvolio.timealbum.ui.share;

import com.cyvolio.timealbum.ui.dialog.ListDialogView;

class ExpiryDaysSelectListener implements ListDialogView.ChoiceListener {
    final SharedPreferenceActivity activity;

    ExpiryDaysSelectListener(SharedPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChoiceSelected(int index) {
        // The index must be within EXPIRED_DAY_VALUES, or get throws.
        int day = SharedPreferenceActivity.EXPIRED_DAY_VALUES.get(index);
        activity.mExpiredDayTextView.setText(String.valueOf(day));
    }
}
