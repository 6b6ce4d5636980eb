/*
 * Dialog button handler that closes the dialog and then sends the fragment back, whichever button
 * index it receives.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener{
    final ChoosePartitionFragment fragment;
    DismissClickListener(ChoosePartitionFragment fragment) {
        this.fragment=fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.goBack();
    }
}
