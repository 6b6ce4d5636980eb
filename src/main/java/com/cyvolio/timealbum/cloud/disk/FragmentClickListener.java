/*
 * Click handler that opens the fragment's file selection through openFileSelect, without checking
 * edit mode.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

class FragmentClickListener implements View.OnClickListener {
    final PhotoListFragment fragment;

    FragmentClickListener(PhotoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.openFileSelect();
    }
}
