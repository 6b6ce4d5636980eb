/*
 * Forwards any click, whichever view it came from, to the fragment's upload selection flow.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

class DiskDirUploadClickListener implements View.OnClickListener {
    final DiskDirFragment fragment;

    DiskDirUploadClickListener(DiskDirFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.startUploadSelect();
    }
}
