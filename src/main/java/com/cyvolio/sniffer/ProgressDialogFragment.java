/*
 * Dialog fragment that shows a SniffTermsDialog and passes its dismissal on to the parent fragment
 * when that parent listens for dismissals.
 */
package com.cyvolio.sniffer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.cyvolio.sniffer.widget.SniffTermsDialog;

public final class ProgressDialogFragment extends DialogFragment {
    public ProgressDialogFragment() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new SniffTermsDialog(getActivity());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The superclass runs first so this fragment's own dismiss handling is done before the
        // parent is told.
        super.onDismiss(dialog);
        Fragment parentFragment = getParentFragment();
        // A parent that does not implement the listener, or no parent at all, is skipped without
        // error.
        if (parentFragment instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) parentFragment).onDismiss(dialog);
        }
    }
}
