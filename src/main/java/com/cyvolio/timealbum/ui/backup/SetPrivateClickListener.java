/*
 * Click handler for the first toolbar button, which marks the timeline's selected items private;
 * unlike the other two toolbar buttons, it does no login check.
 */
package com.cyvolio.timealbum.ui.backup;

import android.view.View;

class SetPrivateClickListener
        implements android.view.View.OnClickListener
{

    final BackupAndAlbumActivity activity;

    @Override
    public void onClick(View v)
    {
        activity.timelineFragment.setItemsPrivate(activity.timelineFragment.getSelectedItems());
    }

    SetPrivateClickListener(BackupAndAlbumActivity hostActivity)
    {
        activity = hostActivity;
    }
}
