/*
 * Dismiss listener that does nothing when the dialog closes; it only keeps the fragment it was
 * built with.
 */
package com.cyvolio.timealbum.ui.xzb_more;

import android.content.DialogInterface;

class MoreDismissListener implements DialogInterface.OnDismissListener {
  final MoreFragmentNew fragment;

    MoreDismissListener(MoreFragmentNew fragment) {
      this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
  
}
