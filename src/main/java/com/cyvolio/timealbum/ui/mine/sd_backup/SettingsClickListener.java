/*
 * Settings button of the status screen. It passes the click to the activity, which fetches the
 * device config if needed and opens the partition chooser.
 */
package com.cyvolio.timealbum.ui.mine.sd_backup;

import android.view.View;

class SettingsClickListener implements View.OnClickListener {
    final MineSdStatusFragment fragment;

    SettingsClickListener(MineSdStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.activity.onSdCardClicked();
    }
}
