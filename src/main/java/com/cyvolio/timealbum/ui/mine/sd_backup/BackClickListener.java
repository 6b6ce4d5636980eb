/*
 * Handles the title bar back button of the SD status screen by passing the click to the host
 * activity's back navigation.
 */
package com.cyvolio.timealbum.ui.mine.sd_backup;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final MineSdStatusFragment fragment;

    BackClickListener(MineSdStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.activity.onBackPressed();
    }
}
