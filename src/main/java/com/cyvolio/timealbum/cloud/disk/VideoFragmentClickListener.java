/*
 * Click handler that opens the fragment's file selector.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

class VideoFragmentClickListener implements android.view.View.OnClickListener {
    final VideoFragment fragment;

    VideoFragmentClickListener(VideoFragment videoFragment) {
        this.fragment = videoFragment;
    }

    @Override public void onClick(View v) {
        fragment.openFileSelector();
    }
}
