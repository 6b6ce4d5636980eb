/*
 * Runnable that builds and shows a confirmation dialog before downloading one URL. The left button
 * only closes the dialog. The right button gets this task and reads its activity and url fields to
 * start the remote download.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff.newImpl;

import android.graphics.Color;
import android.view.View;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;

class DownloadConfirmTask implements Runnable {

    final SniffActivity activity;
    final String url;

    DownloadConfirmTask(SniffActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitleVisibility(View.VISIBLE);
        dialog.setTitleText(activity.getString(R.string.str_sniffer_feedbackdialogtitle_warmtips));
        dialog.setTitleTextSize(15L);
        dialog.setContent(activity.getString(R.string.str_suretodownloadfile));
        dialog.setContentColor(Color.parseColor("#999999"));
        dialog.setContentTextSize(14L);
        dialog.setRightButtonTextColor(Color.parseColor("#387aff"));
        // Pressing back or tapping outside the dialog dismisses it the same way the left button
        // does, and no download starts.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setLeftButtonListener(new DismissDialogListener(this));
        // The right-button listener reads activity and url from this task only when it is clicked,
        // not when the dialog is built.
        dialog.setRightButtonListener(new StartRemoteDownloadListener(this));
        dialog.show();
    }
}
