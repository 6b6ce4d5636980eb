/*
 * Button handler with no side effect beyond closing the dialog it is attached to.
 */
package com.cyvolio.timealbum.tools;

import android.content.DialogInterface;

/**
 * 点击之后，对话框消失
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
