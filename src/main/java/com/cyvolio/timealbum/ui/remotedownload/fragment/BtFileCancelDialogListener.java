/*
 * Dialog button handler that dismisses the dialog and then finishes the host of the BT browse
 * fragment.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import android.content.DialogInterface;

class BtFileCancelDialogListener implements DialogInterface.OnClickListener {
    final BTFileBrowseFragment btFragment;

    BtFileCancelDialogListener(BTFileBrowseFragment fragment) {
        btFragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        btFragment.hostActivity.finish();
    }
}
