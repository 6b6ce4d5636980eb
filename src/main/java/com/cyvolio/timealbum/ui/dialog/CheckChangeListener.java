/*
 * Copies each change of the ConfirmDialog checkbox into the dialog's checked flag and logs the new
 * state.
 */
package com.cyvolio.timealbum.ui.dialog;

import android.widget.CompoundButton;

import com.cyvolio.library.utils.XLLog;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final ConfirmDialog owner;

    CheckChangeListener(ConfirmDialog confirmDialog) {
        owner = confirmDialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        XLLog.d("ConfirmDialog", "check=" + isChecked);
        owner.setChecked(isChecked);
        // Setting the box to the state it already has does not fire this listener again.
        owner.deleteCheckBox.setChecked(isChecked);
    }
}
