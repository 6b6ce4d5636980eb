/*
 * Keeps one device group open at a time: whenever a group expands, each other expanded group is
 * collapsed.
 */
package com.cyvolio.timealbum.ui.main;

import android.widget.ExpandableListView;

import com.cyvolio.library.utils.XLLog;

class DeviceGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final MenuFragment menuFragment;
    final ExpandableListView expandableListView;

    DeviceGroupExpandListener(MenuFragment menuFragment, ExpandableListView expandableListView) {
        this.menuFragment = menuFragment;
        this.expandableListView = expandableListView;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        XLLog.d(MenuFragment.TAG, "onGroupExpand: groupPosition = " + groupPosition);
        // For example, with three groups and group 1 expanding, groups 0 and 2 are collapsed if
        // they are open.
        for (int i = 0; i < menuFragment.adapter.getGroupCount(); i++) {
            if (i != groupPosition) {
                if (expandableListView.isGroupExpanded(i)) {
                    expandableListView.collapseGroup(i);
                }
            }
        }
    }

}
