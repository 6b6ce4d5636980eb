/*
 * Click handler that finishes the Activity hosting a TitleBarView; when the view's context is not
 * itself an Activity, the click does nothing.
 */
package com.cyvolio.timealbum.ui.view;

import android.app.Activity;
import android.view.View;

class BackClickListener implements View.OnClickListener {
    final TitleBarView titleBarView;

    BackClickListener(TitleBarView titleBarView) {
        this.titleBarView = titleBarView;
    }

    @Override
    public void onClick(View v) {
        if (titleBarView.getContext() instanceof Activity) {
            ((Activity) titleBarView.getContext()).finish();
        }
    }
}
