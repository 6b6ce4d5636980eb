/*
 * Back button handler: it lets the fragment leave edit mode first, and triggers the activity's
 * back press only when onBackKey returns false.
 */
package com.cyvolio.timealbum.ui.backup.backup_dev_content;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final BackUpDevContentFragment fragment;

    BackClickListener(BackUpDevContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.onBackKey()) {
            fragment.getActivity().onBackPressed();
        }
    }
}
