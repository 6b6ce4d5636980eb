/*
 * Toggles the activity's expandable section: the shared loaded flag is flipped first and then
 * drives both the section's visibility and the arrow's rotation.
 */
package com.cyvolio.timealbum.ui.mine.remotedownload;

import android.view.View;

import com.cyvolio.timealbum.R;

class ExtendToggleListener implements View.OnClickListener {
    final MineRemoteDownloadAdminActivity activity;

    ExtendToggleListener(MineRemoteDownloadAdminActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loaded = !activity.loaded;
        if (activity.loaded) {
            activity.findViewById(R.id.ll_extend).setVisibility(View.VISIBLE);
            // The arrow sits at 180 degrees while open and at 360, which looks the same as 0,
            // while closed, so it points the other way in each state.
            activity.findViewById(R.id.item_device_arrow).setRotation(180);
        } else {
            activity.findViewById(R.id.ll_extend).setVisibility(View.GONE);
            activity.findViewById(R.id.item_device_arrow).setRotation(360);
        }
    }
}
