/*
 * Closes the nearby-settings screen by finishing its activity when the title-bar back button is
 * clicked.
 */
package com.cyvolio.timealbum.ui.mine.nearby;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final NearBySettingActivity activity;

    BackClickListener(NearBySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
