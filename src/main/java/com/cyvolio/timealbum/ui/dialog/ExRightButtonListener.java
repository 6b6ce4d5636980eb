/*
 * Checks the name in RenameDeviceExDialog when its confirm button is tapped. Only a name that is
 * not empty and is at most 30 bytes reaches the callback in the button's tag, with which 0; this
 * listener never dismisses the dialog.
 */
package com.cyvolio.timealbum.ui.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

class ExRightButtonListener implements View.OnClickListener {
    final RenameDeviceExDialog owner;

    ExRightButtonListener(RenameDeviceExDialog renameDeviceExDialog) {
        owner = renameDeviceExDialog;
    }

    public void onClick(View view) {
        if (TextUtils.isEmpty(owner.nameEdit.getText())) {
            Toast.makeText(owner.context, "设备名称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // In UTF-8, the Android default, ten Chinese characters make 30 bytes and pass, while
        // eleven make 33 and are rejected.
        if (owner.nameEdit.getText().toString().getBytes().length > 30) {
            Toast.makeText(owner.context, "名称最多支持10个中文字符！", Toast.LENGTH_SHORT).show();
        } else {
            ((DialogInterface.OnClickListener) owner.rightButton.getTag()).onClick(owner, 0);
        }
    }
}
