/*
 * Dialog button listener that only dismisses the dialog it is attached to. The fragment passed in
 * is stored but not used by onClick.
 */
package com.cyvolio.timealbum.ui.xzb_more;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final MoreFragment fragment;

    DismissDialogClickListener(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
