/*
 * Closes the given MineSearchSettingActivity with finish(). It ignores which view was clicked.
 */
package com.cyvolio.timealbum.ui.mine;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

    final MineSearchSettingActivity activity;

    CloseClickListener(MineSearchSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick( View v ) {
        activity.finish();
    }

}
