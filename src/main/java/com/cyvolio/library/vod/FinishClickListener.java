/*
 * When the user confirms the dialog it is attached to, it logs the choice, dismisses the dialog,
 * shows a long finishing toast and asks the player activity to finish after a 2000 delay.
 */
package com.cyvolio.library.vod;

import android.content.DialogInterface;
import android.widget.Toast;

import com.cyvolio.timealbum.R;
import com.cyvolio.library.utils.XLLog;

class FinishClickListener implements DialogInterface.OnClickListener {
    final VodPlayerActivity activity;

    FinishClickListener(VodPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        XLLog.d(VodPlayerActivity.TAG, "checkNetworkEnvironmentPlaying, finishDelay");
        dialog.dismiss();
        this.activity.showToast(R.string.vod_toast_finishing, Toast.LENGTH_LONG);
        this.activity.finishDelay(2000);
    }
}
