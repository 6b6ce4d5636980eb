/*
 * Builds and shows a confirmation dialog before downloading the file at url, with a visible title,
 * grey content text and a blue right button. It can be cancelled by the back key or by a touch
 * outside. The left button only dismisses. The right button's listener receives this task, whose
 * package-visible fields give it the activity and url.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.sniff;

import android.graphics.Color;
import android.view.View;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;

class DownloadConfirmDialogTask implements Runnable {
    final SniffResultActivity activity;
    final String url;

    DownloadConfirmDialogTask(SniffResultActivity sniffResultActivity, String url) {
        this.activity = sniffResultActivity;
        this.url = url;
    }

    public void run() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this.activity);
        confirmDialog.setTitleVisibility(View.VISIBLE);
        confirmDialog.setTitleText(this.activity.getString(R.string.str_sniffer_feedbackdialogtitle_warmtips));
        confirmDialog.setTitleTextSize(15L);
        confirmDialog.setContent(this.activity.getString(R.string.str_suretodownloadfile));
        confirmDialog.setContentColor(Color.parseColor("#999999"));
        confirmDialog.setContentTextSize(14L);
        confirmDialog.setRightButtonTextColor(Color.parseColor("#387aff"));
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setLeftButtonListener(new DismissDialogListener(this));
        confirmDialog.setRightButtonListener(new CreateTaskDialogListener(this));
        confirmDialog.show();
    }
}
