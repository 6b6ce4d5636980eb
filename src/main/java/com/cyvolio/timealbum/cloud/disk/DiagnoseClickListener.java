/*
 * Click handler that opens DiagnoseNewActivity from the fragment's activity field.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.DiagnoseNewActivity;

class DiagnoseClickListener implements android.view.View.OnClickListener {
    final DiskBaseFragment fragment;

    DiagnoseClickListener(DiskBaseFragment diskBaseFragment) {
        this.fragment = diskBaseFragment;
    }

    @Override public void onClick(View v) {
        DiagnoseNewActivity.start(fragment.activity);
    }
}
