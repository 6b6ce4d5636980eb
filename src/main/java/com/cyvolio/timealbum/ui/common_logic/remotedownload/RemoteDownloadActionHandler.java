/*
 * Runs the remote download entry flow as a chain of checks, each of which stops the flow with a
 * dialog or toast. The user must be logged in, a current device must exist, access to it must not
 * be restricted, and its name, used as the peer id, must not be empty. It then shows a loading
 * indicator and asks RemoteDownloadManger for the remote user id. RemoteQueryCallback receives the
 * answer and calls back into dispatchQueryResult or handleRemoteStatus, which read status bit
 * flags to decide whether to recheck binding and whether to open the remote download admin page.
 */
package com.cyvolio.timealbum.ui.common_logic.remotedownload;

import android.content.Intent;
import android.text.TextUtils;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceAccessUtil;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.mine.remotedownload.MineRemoteDownloadAdminActivity;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

public class RemoteDownloadActionHandler implements RemoteDownloadAction {
    /**
     * 提供 Activity 环境
     */
    ActivityProvider host;

    /**
     * 写法：
     * <p/>
     * <pre>
     * RemoteDownloadActionHandler remoteDownload = new RemoteDownloadActionHandler(host);
     * remoteDownload.execute();
     * </pre>
     *
     * @param host 提供 Activity 环境
     */
    public RemoteDownloadActionHandler(ActivityProvider host) {
        this.host = host;
    }

    @Override
    public void execute() {
        //处于未登录状态
        if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
            DialogUtil.showNeedLoginDialog(host.getHostActivity());
            return;
        }

        if (XZBDeviceManager.getInstance().getCurrentDevice() == null) {
            DialogUtil.showNeedConnectDialog(host.getHostActivity());
            return;
        }
        handleDevice();
    }

    private void handleDevice() {
        // The device is fetched again rather than passed in; execute has just checked that one is
        // present.
        XLDevice curDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (DeviceAccessUtil.isAccessRestricted(curDevice)) {
            DeviceAccessUtil.showAccessLimitDialog(host.getHostActivity(), curDevice);
            return;
        }
        // The device name serves as the peer id and is carried on to the callback and the admin
        // page intent.
        String peerId = curDevice.getDeviceName();
        if (TextUtils.isEmpty(peerId)) {
            host.showToast(host.getHostActivity().getString(R.string.cant_get_pid_toast));
            return;
        }
        // This indicator stays up until RemoteQueryCallback.onResult dismisses it. The callback
        // keeps this handler, the device and the peer id for the follow-up step.
        host.showLoading("查询数据中...", false);
        RemoteDownloadManger.ResultCallback callback = new RemoteQueryCallback(this, curDevice, peerId);
        RemoteDownloadManger.getInstance().requestRemoteUserid(curDevice.getDeviceName(), callback);
    }

    final void dispatchQueryResult(XLDevice device, String peerId) {
        // Reached when the query answered 0, so the status is read from the manager's stored bind
        // status for the device instead. A 0 there too counts as failure and ends with a toast.
        int status = RemoteDownloadManger.getInstance().getBindStatus(device);
        if (status == 0) {
            host.showToast("查询数据失败");
            return;
        }
        handleRemoteStatus(status, device, peerId);
    }

    final void handleRemoteStatus(int status, XLDevice device, String peerId) {
        // The status is a set of bits. Status 2 (bit 4 clear, bit 2 set) triggers a bind recheck
        // and opens the admin page; status 6 only opens the page; status 4 does neither.
        if ((status & 4) == 0) { // 未置标志位 4 时重新检查绑定状态
            RemoteDownloadManger.getInstance().checkBindStatus(device, "onclick");
        }

        if ((status & 2) != 0) { // 置有标志位 2 时进入远程下载管理页面
            // The intent passes device data and the peer id under the keys userId, userName and
            // peerId. The stats event is logged only after the page is started.
            Intent intent = new Intent(host.getHostActivity(), MineRemoteDownloadAdminActivity.class);
            intent.putExtra("userId", device.getDownloadPathInfo());
            intent.putExtra("userName", device.getRemoteDownloadPath());
            intent.putExtra("peerId", peerId);
            host.getHostActivity().startActivity(intent);
            StatHelperConst.user_page_click_9.onEvent();
        }
    }
}
