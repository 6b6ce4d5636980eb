/*
 * Support-library twin of SearchTermsDialogFragment: it shows the same SearchTermsDialog and
 * passes dismissal on to a parent fragment that implements OnDismissListener.
 */
package com.cyvolio.sniffer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.cyvolio.sniffer.widget.SearchTermsDialog;

public final class SearchTermsSupportDialogFragment extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new SearchTermsDialog(getActivity());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The support Fragment has getParentFragment on every API level, so no version check is
        // needed here.
        super.onDismiss(dialog);
        // 下面是想让父 Fragment 感知对话框消失
        android.support.v4.app.Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof OnDismissListener) {
            ((OnDismissListener) parentFragment).onDismiss(dialog);
        }
    }
}
