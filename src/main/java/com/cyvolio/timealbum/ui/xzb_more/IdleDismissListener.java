/*
 * Dismiss listener with an empty callback, for dialog calls that need a listener object but no
 * reaction when closed.
 */
package com.cyvolio.timealbum.ui.xzb_more;

import android.content.DialogInterface;

class IdleDismissListener implements DialogInterface.OnDismissListener {
    final MoreFragment fragment;

    IdleDismissListener(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {

    }
}
