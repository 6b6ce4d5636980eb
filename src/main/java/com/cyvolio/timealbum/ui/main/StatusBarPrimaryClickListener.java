/*
 * Forwards a tap to the status bar's tip listener as a tip click with the bar's tip tag; taps are
 * ignored while no listener is set.
 */
package com.cyvolio.timealbum.ui.main;

import android.view.View;

class StatusBarPrimaryClickListener implements View.OnClickListener {
    final StatusBarView statusBarView;

    StatusBarPrimaryClickListener(StatusBarView statusBarView) {
        this.statusBarView = statusBarView;
    }

    @Override
    public void onClick(View v) {
        if (statusBarView.tipListener != null) {
            statusBarView.tipListener.onTipClick(statusBarView, statusBarView.tipTag);
        }
    }
}
