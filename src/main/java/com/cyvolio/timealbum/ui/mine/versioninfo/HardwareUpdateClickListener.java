/*
 * Confirm button of the firmware update dialog. It opens MineUpdateHardwareActivity for a result
 * under requestCodeUpdate, then closes the dialog.
 */
package com.cyvolio.timealbum.ui.mine.versioninfo;

import android.content.DialogInterface;
import android.content.Intent;

import com.cyvolio.timealbum.ui.mine.MineUpdateHardwareActivity;

class HardwareUpdateClickListener implements DialogInterface.OnClickListener {
    final MineVersionInfoActivityNew activity;

    HardwareUpdateClickListener(MineVersionInfoActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClass(activity, MineUpdateHardwareActivity.class);
        // The result returns to the activity's onActivityResult, which refreshes on RESULT_OK and
        // finishes the screen otherwise.
        activity.startActivityForResult(intent, MineVersionInfoActivityNew.requestCodeUpdate);
        dialog.dismiss();
    }
}
