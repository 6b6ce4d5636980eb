/*
 * Dialog button handler that closes the dialog whose button was pressed, whatever the button
 * index, keeping the fragment it was built with.
 */
package com.cyvolio.timealbum.ui.xzb_more;

import android.content.DialogInterface;

class FragmentDismissClickListener implements
    DialogInterface.OnClickListener {
  final MoreFragmentNew fragment;

    FragmentDismissClickListener(MoreFragmentNew fragment) {
      this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
    }
  
}
