/*
 * Shows a SearchTermsDialog inside a framework DialogFragment and passes the dialog's dismissal on
 * to the parent fragment when that parent implements OnDismissListener.
 */
package com.cyvolio.sniffer;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.cyvolio.sniffer.widget.SearchTermsDialog;

public final class SearchTermsDialogFragment extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new SearchTermsDialog(getActivity());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The framework Fragment only has getParentFragment from API 17, so older platforms take
        // the else branch, which throws instead of notifying anyone.
        if (Build.VERSION.SDK_INT >= 17) {
            // 下面是想让父 Fragment 感知对话框消失
            final Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof OnDismissListener) {
                ((OnDismissListener) parentFragment).onDismiss(dialog);
            }
        } else {
            throw new RuntimeException();
        }
    }
}
