/*
 * Handles a tap on a partition row under a device group by resolving the group from the manager's
 * device list, then the child from that group's partitions, and asking the manager to switch to
 * the child.
 */
package com.cyvolio.timealbum.ui.main;

import android.view.View;
import android.widget.ExpandableListView;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;

class DeviceChildClickListener implements ExpandableListView.OnChildClickListener {
    final MenuFragment menuFragment;

    DeviceChildClickListener(MenuFragment menuFragment) {
        this.menuFragment = menuFragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
        // Both positions index the manager's live lists, so they must match what the list
        // currently shows or get() can pick another device or throw IndexOutOfBoundsException.
        XLDevice group = XZBDeviceManager.getInstance().getDeviceList().get(groupPosition);
        XLDevice child = XZBDeviceManager.getInstance().getPartitionsByXzbId(group.getHardwareVersion()).get(childPosition);
        XLLog.d(MenuFragment.TAG, "onChildClick: groupPosition = " + groupPosition + ", childPosition = " + childPosition
                + ", groupDeviceId = " + group.getHardwareVersion() + ", childDeviceId = " + child.getHardwareVersion());
        if(!XZBDeviceManager.getInstance().switchToDevice(child.getHardwareVersion())){
        }
        // Returning true marks the child click as handled.
        return true;
    }
}
