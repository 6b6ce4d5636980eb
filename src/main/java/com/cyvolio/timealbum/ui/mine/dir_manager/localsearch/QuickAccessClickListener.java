/*
 * Click handler that hands the quick-access button press to the activity, which decides whether to
 * add or remove the entry.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager.localsearch;

import android.view.View;

class QuickAccessClickListener implements View.OnClickListener {
    final LocalSearchActivity activity;

    QuickAccessClickListener(final LocalSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.addOrRemoveQuickAccess();
    }
}
