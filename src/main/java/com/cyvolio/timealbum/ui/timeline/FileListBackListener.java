package com.cyvolio.timealbum.ui.timeline;

import android.view.View;

/**
 * The empty timeline's "auto backup" button opens the backup settings.
 */
class FileListBackListener implements View.OnClickListener {

    final EmptyView emptyView;

    FileListBackListener(EmptyView emptyView) {
        this.emptyView = emptyView;
    }

    @Override
    public void onClick(View v) {
        emptyView.openBackupSettings();
    }
}
