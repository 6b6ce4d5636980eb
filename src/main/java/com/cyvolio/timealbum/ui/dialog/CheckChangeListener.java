package com.cyvolio.timealbum.ui.dialog;

import android.widget.CompoundButton;

import com.cyvolio.library.utils.XLLog;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final ConfirmDialog owner;

    CheckChangeListener(ConfirmDialog confirmDialog) {
        owner = confirmDialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        XLLog.d("ConfirmDialog", "check=" + b);
        owner.setChecked(b);
        owner.deleteCheckBox.setChecked(b);
    }
}
