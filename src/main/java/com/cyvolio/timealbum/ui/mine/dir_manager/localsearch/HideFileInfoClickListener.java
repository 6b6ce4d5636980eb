/*
 * Click handler that forwards to the activity's hideFileInfo and holds no state beyond that
 * activity.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager.localsearch;

import android.view.View;

class HideFileInfoClickListener implements View.OnClickListener {
    final LocalSearchActivity activity;

    HideFileInfoClickListener(final LocalSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.hideFileInfo();
    }
    }
