/*
 * Handles a request to open remote download administration for the current device. gotoAdmin
 * checks login first and then that a current device exists, showing a dialog and stopping at the
 * first failure. gotoSetDownloadAdmin then checks access restrictions and the peer id, and asks
 * RemoteDownloadManger for the bind status asynchronously. A status of 0 falls back to the status
 * the manager already holds for the device; any other value goes to parseRemoteBindStatus. Those
 * status bits decide whether a bind request is sent and whether the admin activity opens.
 */
package com.cyvolio.timealbum.ui.common_logic.goto_admin;

import android.content.Intent;
import android.text.TextUtils;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.DeviceAccessUtil;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.mine.remotedownload.MineRemoteDownloadAdminActivity;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

public class GotoAdminPresenterImpl implements IGotoAdminPresenter {
    /**
     * Supplies the activity used for every dialog, toast and activity start; set once in the
     * constructor.
     */
    IGotoAdminView mView;

    public GotoAdminPresenterImpl(IGotoAdminView view) {
        mView = view;
    }

    @Override
    public void gotoAdmin() {
        // 判断是否能管理下载
        if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
            DialogUtil.showNeedLoginDialog(mView.getActivityContext());
            return ;
        }

        // Checked only after login, so a logged-out user sees only the login dialog, never the
        // connect dialog.
        if (XZBDeviceManager.getInstance().getCurrentDevice() == null) {
            DialogUtil.showNeedConnectDialog(mView.getActivityContext());
            return;
        }

        gotoSetDownloadAdmin();
    }

    /**
     * 查询当前设备的远程下载绑定状态并进入下载管理
     */
    private void gotoSetDownloadAdmin() {
        // Read again here; on the gotoAdmin path it has just been confirmed non-null.
        final XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (DeviceAccessUtil.isAccessRestricted(currentDevice)) {
            DeviceAccessUtil.showAccessLimitDialog(mView.getActivityContext(), currentDevice);
        } else {
            final String peerId = currentDevice.getPeerId();
            if (TextUtils.isEmpty(peerId)) {
                // An empty peer id stops the flow before any network query.
                mView.showToast(mView.getActivityContext().getString(R.string.cant_get_pid_toast));
            } else {
                // Hidden at the start of the callback, before either branch runs.
                mView.showWaitingDialog("查询数据中...", false);
                RemoteDownloadManger.getInstance().getDeviceRemoteBindStatus(currentDevice.getPeerId(), new RemoteDownloadManger.RemoteDownloadListener() {
                    @Override
                    public void onGetRemoteUserid(int status) {
                        mView.hideWaitingDialog();
                        // Zero from the server does not end the flow; the manager's stored status
                        // for the device gets a second chance.
                        if (status == 0) {
                            checkCacheStatus(currentDevice, peerId);
                        }else {
                            parseRemoteBindStatus(status, currentDevice, peerId);
                        }
                    }
                });
            }
        }
    }

    final void checkCacheStatus(XLDevice currentDevice, String peerId) {
        int status = RemoteDownloadManger.getInstance().isBindRemoteDevice(currentDevice);
        // A second zero only shows the failure toast: no bind request is sent and the admin screen
        // stays closed.
        if (status == 0) {
            mView.showToast("查询数据失败");
        } else {
            parseRemoteBindStatus(status, currentDevice, peerId);
        }
    }

    final void parseRemoteBindStatus(final int status, final XLDevice currentDevice, final String peerId) {
        // 状态位第三位为0 则请求后台下发绑定设备的命令
        if ((status & 0X04) == 0) {
            RemoteDownloadManger.getInstance().bindRemoteDevice(currentDevice, "onclick");
        }
        // 状态位第二位为1 表示当前设备绑定了账号
        if ((status & 0X02) != 0) {

            //已经绑定下载账号，则直接跳转下载管理
            Intent intent = new Intent(mView.getActivityContext(), MineRemoteDownloadAdminActivity.class);
            // Bound user details come from the device object; the peer id is the one read before
            // the query.
            intent.putExtra("userId", currentDevice.getRemoteBindUserId());
            intent.putExtra("userName", currentDevice.getRemoteBindUserName());
            intent.putExtra("peerId", peerId);
            mView.getActivityContext().startActivity(intent);
            // Recorded only when the admin screen is actually started.
            StatHelperConst.user_page_click_9.onEvent();
        }
    }
}
