package com.cyvolio.timealbum.ui.remotedownload.fragment;

import android.content.DialogInterface;

/**
 * Dialog button handler that finishes the host of the BT browse fragment and then dismisses the
 * dialog, the reverse of the cancel listener's order.
 */
class BtFileFinishDialogListener implements DialogInterface.OnClickListener {
    final BTFileBrowseFragment btFragment;

    BtFileFinishDialogListener(BTFileBrowseFragment fragment) {
        btFragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        btFragment.hostActivity.finish();
        dialog.dismiss();
    }
}
