/*
 * Opens the sniffer UI from SnifferManager on the activity's fragment manager, passing the
 * activity's current keyword field as the query.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager.localsearch;

import android.view.View;

import com.cyvolio.sniffer.SnifferManager;

class NetSearchClickListener implements View.OnClickListener {
    final LocalSearchActivity activity;

    NetSearchClickListener(final LocalSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        SnifferManager.getInstance().showSniffer(activity.getSupportFragmentManager(), activity.keyword);
    }
    }
