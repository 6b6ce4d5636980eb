/*
 * Guards the public/private toggle: a logged-out user only gets a toast saying they are not logged
 * in and cannot do this; otherwise the activity's togglePublic runs.
 */
package com.cyvolio.timealbum.ui.imageviewer;

import android.view.View;
import android.widget.Toast;

import com.cyvolio.timealbum.ui.account.LoginHelper;

class LoginGuardClickListener implements View.OnClickListener {

    final ImageViewerActivity activity;

    LoginGuardClickListener(ImageViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
            Toast.makeText(activity, "你尚未登录，不能进行该操作", Toast.LENGTH_SHORT).show();
        } else {
            activity.togglePublic();
        }
    }
}
