/*
 * Forwards each tap on a row of the video list to the fragment's handleItemClick with the tapped
 * view and position; it keeps no state of its own.
 */
package com.cyvolio.timealbum.ui.cache;

import android.view.View;
import android.widget.AdapterView;

class VideoItemClickListener implements AdapterView.OnItemClickListener {
    final VideoCacheFragment fragment;

    VideoItemClickListener(VideoCacheFragment videoCacheFragment) {
        fragment = videoCacheFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.handleItemClick(view, position);
    }
}
