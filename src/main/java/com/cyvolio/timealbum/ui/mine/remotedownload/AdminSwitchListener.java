package com.cyvolio.timealbum.ui.mine.remotedownload;

import android.widget.CompoundButton;

class AdminSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final MineRemoteDownloadAdminActivity activity;

    AdminSwitchListener(MineRemoteDownloadAdminActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        activity.bindSettingPresenter.setBindAuth(b);
        // Locks the switch as soon as the request is made, so it cannot be flipped again until
        // something re-enables it; this listener never re-enables it.
        activity.bindPermitSwitch.setEnabled(false);
    }
}
