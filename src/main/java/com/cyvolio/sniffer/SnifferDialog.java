/*
 * Dialog whose back key is routed to the fragment's goBackOrDismiss instead of closing the dialog
 * outright.
 */
package com.cyvolio.sniffer;

import android.app.Dialog;
import android.content.Context;

class SnifferDialog extends Dialog {

    final SniffResultFragment2 fragment;

    SnifferDialog(SniffResultFragment2 fragment, Context context, int theme) {
        super(context, theme);
        this.fragment = fragment;
    }

    @Override
    public void onBackPressed() {
        fragment.goBackOrDismiss();
    }
}
