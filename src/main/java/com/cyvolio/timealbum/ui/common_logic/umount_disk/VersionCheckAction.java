/*
 * Takes the firmware info fetched by umountDisk and shows one of three things: a toast for
 * firmware that is too old, a no-disk dialog, or the eject confirmation dialog.
 */
package com.cyvolio.timealbum.ui.common_logic.umount_disk;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUpdateInfoResponse;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelper;

import rx.functions.Action1;

class VersionCheckAction implements Action1<DevUpdateInfoResponse> {
    final UmountDiskPresenterImpl presenter;
    final XLDevice device;

    VersionCheckAction(UmountDiskPresenterImpl presenter, XLDevice d) {
        this.presenter = presenter;
        this.device = d;
    }

    @Override
    public void call(DevUpdateInfoResponse devUpdateInfoResponse) {
        handleVersionInfo(devUpdateInfoResponse);
    }

    public void handleVersionInfo(DevUpdateInfoResponse response) {
        // Dismissed first because every branch ends the version-check loading state.
        presenter.view.dismissLoading();
        // Checked before the disk flag; e.g. version 174 gets the toast even with a disk present,
        // while 175 and above go on.
        if (response.getLocalVersionCode() < 175) {
            presenter.view.showToast(presenter.view.getHostActivity().getString(R.string.need_latest_firmware));
            StatHelper.onEvent("固件版本过低");
        } else if (!device.hasOnlineFlag()) {
            StatHelper.onEvent("未检测到硬盘");
            DialogUtil.showNoDiskDialog(presenter.view.getHostActivity());
        } else {
            // The response is passed on so the listener can set force from the same version code.
            DialogUtil.showEjectDiskDialog(presenter.view.getHostActivity(), new ConfirmUmountListener(this, response));
        }
    }
}
