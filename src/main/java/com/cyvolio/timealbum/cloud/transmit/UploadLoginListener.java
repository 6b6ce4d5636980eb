/*
 * Click handler that opens the phone login screen through PhoneLoginActivity.start, using the
 * upload fragment's activity field.
 */
package com.cyvolio.timealbum.cloud.transmit;

import android.view.View;

import com.cyvolio.timealbum.ui.account.PhoneLoginActivity;

class UploadLoginListener implements View.OnClickListener {
    final UploadListFragment fragment;

    UploadLoginListener(UploadListFragment uploadListFragment) {
        fragment = uploadListFragment;
    }

    @Override
    public void onClick(View view) {
        PhoneLoginActivity.start(fragment.activity);
    }
}
