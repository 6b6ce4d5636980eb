/*
 * Closes the activity whenever the list-load error dialog is dismissed, reaching it through the
 * owning FileListCallback's fragment.
 */
package com.cyvolio.timealbum.ui.downloaded_files.deprecated;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    final FileListCallback parent;

    FinishOnDismissListener(FileListCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        parent.fragment.activity.finish();
    }

}
