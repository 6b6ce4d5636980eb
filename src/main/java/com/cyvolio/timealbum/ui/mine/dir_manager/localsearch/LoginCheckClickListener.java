/*
 * Lets the delete action through only when logged in. A logged-out user gets a toast saying the
 * operation is not allowed; otherwise the activity's delete confirmation opens.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager.localsearch;

import android.view.View;

import com.cyvolio.timealbum.ui.account.LoginHelper;

class LoginCheckClickListener implements View.OnClickListener {
    final LocalSearchActivity activity;

    LoginCheckClickListener(final LocalSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
            activity.showToast("你尚未登录，不能进行该操作");
        } else {
            activity.confirmDelete();
        }
    }
    }
