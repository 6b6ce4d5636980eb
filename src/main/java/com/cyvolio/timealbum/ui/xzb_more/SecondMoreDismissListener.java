/*
 * Dismiss listener whose callback is empty, so closing the dialog triggers no further work; it
 * holds the fragment passed in.
 */
package com.cyvolio.timealbum.ui.xzb_more;

import android.content.DialogInterface;

class SecondMoreDismissListener implements DialogInterface.OnDismissListener {
  final MoreFragmentNew fragment;

    SecondMoreDismissListener(MoreFragmentNew fragment) {
      this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
  
}
