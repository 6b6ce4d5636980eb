/*
 * Handles a tap on a device group header by switching the manager to that device, recording a
 * statistic only when the switch reports success.
 */
package com.cyvolio.timealbum.ui.main;

import android.view.View;
import android.widget.ExpandableListView;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

class DeviceGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final MenuFragment menuFragment;

    DeviceGroupClickListener(MenuFragment menuFragment) {
        this.menuFragment = menuFragment;
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
        // The group is read from the fragment's adapter, not from the manager's list.
        XLDevice group = (XLDevice) menuFragment.adapter.getGroup(groupPosition);
        XLLog.d(MenuFragment.TAG, "onGroupClick: groupPosition = " + groupPosition + ", groupDeviceId = " + group.getHardwareVersion());
        if(XZBDeviceManager.getInstance().switchToDevice(group.getHardwareVersion())){
            StatHelperConst.device_list_page_click_4.onEvent();
        }
        // Returning false lets the ExpandableListView still expand or collapse the group as usual.
        return false;
    }
}
