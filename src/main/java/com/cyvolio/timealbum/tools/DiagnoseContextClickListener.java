/*
 * Same flow as the Activity-based variant but holds a plain Context: it dismisses the dialog, then
 * starts the diagnosis screen via DiagnoseNewActivity.start.
 */
package com.cyvolio.timealbum.tools;

import android.content.Context;
import android.content.DialogInterface;

import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.DiagnoseNewActivity;

final class DiagnoseContextClickListener implements DialogInterface.OnClickListener {
    final Context context;

    DiagnoseContextClickListener(Context con) {
        context = con;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        DiagnoseNewActivity.start(context);
    }
}
