/*
 * Footer click handler for LocalSearchActivity; it keeps no state of its own and leaves all the
 * work to the activity.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager.localsearch;

import android.view.View;

class CacheClickListener implements View.OnClickListener {
    final LocalSearchActivity activity;

    CacheClickListener(final LocalSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // Forwards the footer click to the activity's cacheSelected.
        activity.cacheSelected();
    }
    }
