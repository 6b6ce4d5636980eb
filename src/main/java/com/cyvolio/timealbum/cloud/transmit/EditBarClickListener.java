/*
 * Forwards a click on the edit bar to the edit callback with a null list. The EditModeCallback
 * subclasses in this package ignore that list and act on the fragment at the pager's current page.
 */
package com.cyvolio.timealbum.cloud.transmit;

import android.view.View;

import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditCallback;

class EditBarClickListener implements View.OnClickListener {
    final TransmitListActivity activity;
    final EditCallback editHandler;

    EditBarClickListener(TransmitListActivity activity, EditCallback editHandler) {
        this.activity = activity;
        this.editHandler = editHandler;
    }

    @Override
    public void onClick(View view) {
        //点击删除等回调方法
        editHandler.onConfirm(null);
    }
}
