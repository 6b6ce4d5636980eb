/*
 * Dialog that sends the system back press to the owning result fragment's goBack, so the dialog's
 * default back handling does not run.
 */
package com.cyvolio.sniffer;

import android.app.Dialog;
import android.content.Context;

class BackPressDialog extends Dialog {
    final SniffResultFragment owner;

    BackPressDialog(SniffResultFragment fragment, Context context, int theme) {
        super(context, theme);
        owner = fragment;
    }

    @Override
    public void onBackPressed() {
        owner.goBack();
    }
}
