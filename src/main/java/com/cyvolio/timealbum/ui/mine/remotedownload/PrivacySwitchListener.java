/*
 * Persists the remote-download privacy choice for the current device, keyed by its hardware
 * version. It also records an open or close statistic and shows the fragment's privacy notice when
 * privacy is switched on.
 */
package com.cyvolio.timealbum.ui.mine.remotedownload;

import android.widget.CompoundButton;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

class PrivacySwitchListener implements CompoundButton.OnCheckedChangeListener {
    final SetRemoteDownloadFragment fragment;

    PrivacySwitchListener(SetRemoteDownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        // With no current device nothing is stored or recorded, though the switch itself keeps its
        // new visual state.
        if (device != null) {
            AppPreferences.getInstance().setRemoteDownloadPrivate(device.getHardwareVersion(), b);
            if (b) {
                StatHelperConst.download_setting_privacy_open.onEvent();
            } else {
                StatHelperConst.download_setting_privacy_close.onEvent();
            }
            // The notice appears only when privacy is enabled; turning it off is silent.
            if (b) {
                fragment.showPrivacyTip();
            }
        }
    }
}
