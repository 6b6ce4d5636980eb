/*
 * Click handler that records a stat event for the new-task page and opens the resource search
 * screen from the create-download activity.
 */
package com.cyvolio.timealbum.ui.remotedownload;

import android.view.View;

import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.resourcesearch.ResourceSearchActivity;

class SearchListener implements View.OnClickListener {
    final CreateRemoteDownloadActivity activity;

    SearchListener(CreateRemoteDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StatHelperConst.download_newtask_page_3.onEvent();
        ResourceSearchActivity.start(activity);
    }
}
