/*
 * Handles a choice in the long-press menu built by DeviceLongClickListener, reaching the presenter
 * and device through that parent listener.
 */
package com.cyvolio.timealbum.ui.main.dev_manager;

import com.cyvolio.timealbum.ui.dialog.ListDialogView;

/**
 * 弹出菜单点击监听
 */

class DeviceMenuItemListener implements ListDialogView.ChoiceListener {

    final DeviceLongClickListener parentListener;

    DeviceMenuItemListener(DeviceLongClickListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onChoiceSelected(int position) {
        // Position 0 opens the rename dialog; any other position goes to checkRemoteDownload for
        // the same device.
        if (position == 0) {
            parentListener.adapter.activity.presenter.showRenameDialog(parentListener.device,
                    parentListener.adapter.activity);
        } else {
            parentListener.adapter.activity.presenter.checkRemoteDownload(
                    parentListener.device, parentListener.adapter.activity);
        }

    }
}
