/*
 * Click handler that starts PhoneLoginActivity from the fragment's activity field.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

import com.cyvolio.timealbum.ui.account.PhoneLoginActivity;

class PhoneLoginClickListener implements android.view.View.OnClickListener {
    final DiskBaseFragment fragment;

    PhoneLoginClickListener(DiskBaseFragment diskBaseFragment) {
        this.fragment = diskBaseFragment;
    }

    @Override public void onClick(View v) {
        PhoneLoginActivity.start(fragment.activity);
    }
}
