/*
 * Click handler that opens the phone login screen through PhoneLoginActivity.start, using the
 * download fragment's activity field.
 */
package com.cyvolio.timealbum.cloud.transmit;

import android.view.View;

import com.cyvolio.timealbum.ui.account.PhoneLoginActivity;

class XlDownloadLoginListener implements View.OnClickListener {
    final XlDownloadFragment fragment;

    XlDownloadLoginListener(XlDownloadFragment xlDownloadFragment)
    {
        fragment = xlDownloadFragment;
    }

    @Override
    public void onClick(View view) {
        PhoneLoginActivity.start(fragment.activity);
    }
}
