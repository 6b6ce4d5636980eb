/*
 * Runs deletion of the current device. onDeleteClick checks for a current device and shows a
 * confirmation dialog whose text depends on admin status; the confirm button then calls doDelete,
 * which sends an unbind request. The result arrives as a ResolveInfoEvent on the main thread,
 * which removes the device locally on success and reports to the view. The constructor registers
 * with the event bus, so unregister must be called when the view goes away.
 */
package com.cyvolio.timealbum.ui.common_logic.delete_xzb;

import android.graphics.Color;
import android.view.View;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.RequestOfDeviceManager;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.ResolveInfoEvent;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

public class DeletePresenterImpl implements DeletePresenter{
    private DeleteView view;

    public DeletePresenterImpl(DeleteView view) {
        this.view = view;
        EventBusUtil.register(this);
    }

    @Override
    public void unregister() {
        EventBusUtil.unregister(this);
    }

    @Override
    public void onDeleteClick() {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        // With no current device, a need-connect dialog is shown and nothing is deleted.
        if (null == device) {
            DialogUtil.showNeedConnectDialog(view.getHostActivity());
            return;
        }

        if (RemoteDownloadManger.getInstance().isAdminOf(device)) {
            showConfirmDialog(device, true);
        } else {
            showConfirmDialog(device, false);
        }
    }

    /**
     * Dismisses any loading first, then builds the dialog. The admin variant adds a line about
     * releasing admin rights. The button listeners capture this presenter and the device.
     */
    private void showConfirmDialog(final XLDevice device, boolean isAdmin) {
        view.dismissLoading();
        final ConfirmDialog dialog = new ConfirmDialog(view.getHostActivity());
        dialog.setTitleVisibility(View.VISIBLE);
        dialog.setTitleText("确认要删除该设备");
        dialog.setTitleTextSize(15L);
        if (isAdmin) {
            dialog.setContent("删除设备后您需要重新扫描该设备二维码建立连接。\n" +
                    "同时您还将释放设备的管理员权限。");
        } else {
            dialog.setContent("删除设备后您需要重新扫描该设备二维码建立连接。");
        }
        dialog.setContentColor(Color.parseColor("#999999"));
        dialog.setContentTextSize(14L);
        dialog.setLeftButtonText("取消");
        dialog.setRightButtonText("确认删除");
        dialog.setRightButtonTextColor(Color.parseColor("#387aff"));
        dialog.setRightButtonListener(new ConfirmClickListener(this, device));
        dialog.setLeftButtonListener(new CancelClickListener(this));
        dialog.show();
    }

    /**
     * Shows loading, which the ResolveInfoEvent handler clears, then asks the device manager to
     * unbind the given id for the logged-in user.
     */
    final void doDelete(String xzbId) {
        view.showLoading("正在删除设备...",false);
        RequestOfDeviceManager.getInstance().unbindDevice(xzbId, LoginHelper.getInstance().getUserInfo().getUserId());
    }


    /**
     * Success means error code 0. On success the event's name is passed as the device id to
     * removeDevicesById. In either case a statistics event, a toast and onDeleteResult follow.
     */
    public void onEventMainThread(ResolveInfoEvent event) {
        view.dismissLoading();
        final boolean success = event.getErrorCode() == 0;
        String toast = success ? "删除设备成功！" : "删除设备失败，请稍候再试！";
        if (success) {
            XZBDeviceManager.getInstance().removeDevicesById(event.getName());
            StatHelperConst.device_delete_success.onEvent();
        } else {
            StatHelperConst.device_delete_fail.onEvent();
        }
        view.showToast(toast);
        view.onDeleteResult(success);
    }

}
