/*
 * Button handler for the failure dialog that showFailureDialog builds: it closes the dialog and
 * leaves the partition screen through goBack.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

import android.content.DialogInterface;

class PartitionExitDialogListener implements DialogInterface.OnClickListener {
    final ChoosePartitionFragment partitionFragment;

    PartitionExitDialogListener(ChoosePartitionFragment choosePartitionFragment) {
        partitionFragment = choosePartitionFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        partitionFragment.goBack();
    }
}
