/*
 * Shows the RenameDeviceExDialog name field's cursor only while the field has focus, so it stays
 * hidden after focus goes to the content text on creation.
 */
package com.cyvolio.timealbum.ui.dialog;

import android.view.View;

class FocusCursorListener implements View.OnFocusChangeListener{
    final RenameDeviceExDialog owner;

    FocusCursorListener(RenameDeviceExDialog renameDeviceExDialog) {
        owner = renameDeviceExDialog;
    }

    public void onFocusChange(View view, boolean hasFocus){
        if (hasFocus){
            //获取焦点
            owner.nameEdit.setCursorVisible(true);
        }else{
            owner.nameEdit.setCursorVisible(false);
        }
    }
}
