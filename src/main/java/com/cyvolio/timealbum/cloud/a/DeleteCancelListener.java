/*
 * Dismisses the delete confirmation dialog when its cancel button is clicked, without deleting
 * anything.
 */
package com.cyvolio.timealbum.cloud.a;

import android.view.View;

// 取消删除
class DeleteCancelListener implements View.OnClickListener {
    final DeleteConfirmDialog dialog;

    DeleteCancelListener(DeleteConfirmDialog outer) {
        this.dialog = outer;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
