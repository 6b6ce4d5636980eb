/*
 * Button handler that closes its dialog first and then opens the diagnosis screen through
 * DiagnoseNewActivity.start, using the Activity supplied at construction.
 */
package com.cyvolio.timealbum.tools;

import android.app.Activity;
import android.content.DialogInterface;

import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.DiagnoseNewActivity;

final class DiagnoseActivityClickListener implements DialogInterface.OnClickListener {
    final Activity activity;

    DiagnoseActivityClickListener(Activity ac) {
        activity = ac;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        DiagnoseNewActivity.start(activity);

    }
}
