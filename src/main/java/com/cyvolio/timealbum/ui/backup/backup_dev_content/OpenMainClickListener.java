/*
 * Click handler that starts XZBMainActivity on its default tab from the fragment's host activity;
 * the fragment holds one as homeClickListener.
 */
package com.cyvolio.timealbum.ui.backup.backup_dev_content;

import android.view.View;

import com.cyvolio.timealbum.ui.xzbmain.XZBMainActivity;

class OpenMainClickListener implements View.OnClickListener {
    final BackUpDevContentFragment fragment;

    OpenMainClickListener(BackUpDevContentFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v) {
        XZBMainActivity.startOnDefaultTab(fragment.getActivity());
    }
}
