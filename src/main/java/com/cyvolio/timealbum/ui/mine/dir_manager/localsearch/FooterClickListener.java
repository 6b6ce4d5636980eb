package com.cyvolio.timealbum.ui.mine.dir_manager.localsearch;

import android.view.View;

class FooterClickListener implements View.OnClickListener {
    final LocalSearchActivity activity;

    FooterClickListener(final LocalSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // Forwards the footer click to the activity's cacheSelected.
        activity.cacheSelected();
    }
    }
