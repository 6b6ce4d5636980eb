/*
 * Click handler for the third toolbar button. For a logged-in user it hands the timeline's
 * selected items to handleMoreAction; for a logged-out user it only shows a long toast with a
 * fixed message.
 */
package com.cyvolio.timealbum.ui.backup;

import android.view.View;
import android.widget.Toast;

import com.cyvolio.timealbum.ui.account.LoginHelper;

class MoreActionClickListener
        implements android.view.View.OnClickListener
{

    final BackupAndAlbumActivity activity;

    @Override
    public void onClick(View v)
    {
        if (!LoginHelper.getInstance().getUserInfo().isLoggedOut())
        {
            // Reads timelineFragment through the activity at click time rather than holding its
            // own reference to the fragment.
            activity.timelineFragment.handleMoreAction(activity.timelineFragment.getSelectedItems());
            return;
        } else
        {

            Toast.makeText(activity.getApplicationContext(), "\u4F60\u5C1A\u672A\u767B\u5F55\uFF0C\u4E0D\u80FD\u8FDB\u884C\u8BE5\u64CD\u4F5C", Toast.LENGTH_LONG).show();
            return;
        }
    }

    MoreActionClickListener(BackupAndAlbumActivity hostActivity)
    {
        activity = hostActivity;
    }
}
