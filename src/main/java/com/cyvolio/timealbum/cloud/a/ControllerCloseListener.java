/*
 * Dismisses the owning controller dialog when its cancel icon is clicked, with no other side
 * effect.
 */
package com.cyvolio.timealbum.cloud.a;

import android.view.View;

// 点击按钮控制对话框关闭
class ControllerCloseListener implements View.OnClickListener {
    final CloudControllerDialog dialog;

    ControllerCloseListener(CloudControllerDialog outer) {
        this.dialog = outer;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
