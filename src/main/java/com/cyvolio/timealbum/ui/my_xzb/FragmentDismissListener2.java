package com.cyvolio.timealbum.ui.my_xzb;

import android.content.DialogInterface;

class FragmentDismissListener2 implements DialogInterface.OnDismissListener {

    final MyXzbFragmentNew fragment;

    FragmentDismissListener2(MyXzbFragmentNew fragment) {
        this.fragment = fragment;
    }

    /**
     * Dismissing the dialog triggers no action in this listener.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
