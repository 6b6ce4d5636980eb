/*
 * Shows the sniffer terms dialog and forwards its dismissal to a parent fragment that implements
 * OnDismissListener.
 */
package com.cyvolio.sniffer;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.cyvolio.sniffer.widget.SniffTermsDialog;

public final class SnifferDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new SniffTermsDialog(getActivity());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // getParentFragment exists only from API 17 (JELLY_BEAN_MR1), so on older versions the
        // method throws instead of forwarding the dismissal.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            throw new RuntimeException();
        }
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) parentFragment).onDismiss(dialog);
        }
    }
}
