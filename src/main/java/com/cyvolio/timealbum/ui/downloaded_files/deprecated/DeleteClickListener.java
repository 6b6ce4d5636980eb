/*
 * Gates the delete action. Guest users are refused with a toast, and a null or empty selection
 * gets a nothing-selected toast. Otherwise a two-button confirmation dialog opens: the left button
 * cancels through ConfirmCancelListener and the right one deletes through ConfirmDeleteListener.
 */
package com.cyvolio.timealbum.ui.downloaded_files.deprecated;

import android.view.View;

import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;

class DeleteClickListener implements View.OnClickListener {
    final CompletedDownloadActivity activity;

    DeleteClickListener(CompletedDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // 判断是否为游客登录
        if (LoginHelper.getInstance().getUserInfo().isGuest()) {
            activity.showToast("您尚未登录，不能进行该操作");
            return;
        }

        if (activity.otherFragment.getAdapter().selectedItems != null && activity.otherFragment.getAdapter().selectedItems.size() > 0) {
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setTitleVisibility(View.VISIBLE);
            dialog.setTitleText("温馨提示");
            dialog.setContent("是否删除选中的文件");
            dialog.setLeftButtonText("不删除");
            // Both dialog listeners keep a reference to this object, so the delete step reaches
            // the activity through parent.activity.
            dialog.setLeftButtonListener(new ConfirmCancelListener(this));

            dialog.setRightButtonText("立即删除");
            dialog.setRightButtonListener(new ConfirmDeleteListener(this));

            dialog.show();
        } else {
            activity.showToast("您尚未选择任何文件");
        }

    }

}
