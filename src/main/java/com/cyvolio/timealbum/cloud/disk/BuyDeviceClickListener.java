/*
 * Each click starts BuyDeviceWebViewActivity with the activity of the DiskBaseFragment given at
 * construction and a fixed string.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

import com.cyvolio.timealbum.ui.main.BuyDeviceWebViewActivity;

/**
 * Opens the device purchase page from the fragment's activity field.
 */
class BuyDeviceClickListener implements android.view.View.OnClickListener {
    final DiskBaseFragment fragment;

    BuyDeviceClickListener(DiskBaseFragment diskBaseFragment) {
        this.fragment = diskBaseFragment;
    }

    @Override public void onClick(View v) {
        // The fragment's activity field is read at each click, not when the listener is built.
        BuyDeviceWebViewActivity.start(fragment.activity, "v_an_xzb_more");
    }
}
