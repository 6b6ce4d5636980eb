/*
 * Click handler for the "my photo" row shown on photo album devices. It opens MyPhotosActivity
 * from the fragment's activity.
 */
package com.cyvolio.timealbum.ui.backup.backup_dev_list;

import android.content.Intent;
import android.view.View;

import com.cyvolio.timealbum.ui.backup.MyPhotosActivity;

 class MyPhotosClickListener implements View.OnClickListener {
    final BackUpDevListFragment fragment;

    MyPhotosClickListener(BackUpDevListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent photoIntent = new Intent(fragment.getActivity(), MyPhotosActivity.class);
        fragment.startActivity(photoIntent);

    }
}
