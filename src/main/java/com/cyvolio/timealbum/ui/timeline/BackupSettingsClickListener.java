package com.cyvolio.timealbum.ui.timeline;

import android.view.View;

/**
 * The empty timeline's "auto backup" button opens the backup settings.
 */
class BackupSettingsClickListener implements View.OnClickListener {

    final EmptyView emptyView;

    BackupSettingsClickListener(EmptyView emptyView) {
        this.emptyView = emptyView;
    }

    @Override
    public void onClick(View v) {
        emptyView.openBackupSettings();
    }
}
