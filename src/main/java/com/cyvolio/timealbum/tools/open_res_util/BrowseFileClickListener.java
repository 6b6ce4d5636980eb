/*
 * Dialog button handler that closes its dialog and then opens the file browse screen for the
 * stored video URL, file name, index and source tag, whichever button was pressed.
 */
package com.cyvolio.timealbum.tools.open_res_util;

import android.app.Activity;
import android.content.DialogInterface;

import com.cyvolio.timealbum.ui.remotedownload.BtFileBrowseActivity;

final class BrowseFileClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final String videoUrl;
    final String fileName;
    final int index;
    final String sourceTag;

    BrowseFileClickListener(Activity activity, String videoUrl, String fileName, int index, String sourceTag) {
        super();
        this.activity = activity;
        this.videoUrl = videoUrl;
        this.fileName = fileName;
        this.index = index;
        this.sourceTag = sourceTag;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        dialog.dismiss();
        // All constructor values pass through unchanged; -1 is a fixed argument supplied here.
        BtFileBrowseActivity.start(activity, videoUrl, fileName, index, -1, sourceTag);

    }

}
