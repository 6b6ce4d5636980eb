/*
 * Expands or collapses the operation panel of one row in the new device list. The expanded state
 * is kept in the adapter's checkedMap under the device's getHardwareVersion() value. On expand,
 * the list scrolls up when the panel would run past the bottom of the screen.
 */
package com.cyvolio.timealbum.ui.main.dev_manager;

import android.view.View;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.library.utils.DimenUtil;

/**
 * 展开设备详情点击监听
 */

class DeviceItemToggleListener implements View.OnClickListener {

    final DeviceManagerActivityNew.DeviceListAdapter adapter;
    final int position;
    final DeviceManagerActivityNew.DeviceNewItemHolder holder;

    DeviceItemToggleListener(DeviceManagerActivityNew.DeviceListAdapter adapter, int position, DeviceManagerActivityNew.DeviceNewItemHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        XLDevice device = adapter.devices.get(position);
        // Set on each click, so it holds the last toggled device.
        adapter.currentKey = device.getHardwareVersion();
        if (holder.operationLayout.getVisibility() == View.VISIBLE) {
            holder.operationLayout.setVisibility(View.GONE);
            // 0+360 is a full turn, so the arrow looks the same as at 0 degrees.
            holder.arrowView.setRotation(0+360);
            adapter.checkedMap.remove(adapter.currentKey);
        } else {
            adapter.checkedMap.put(adapter.currentKey, true);
            holder.operationLayout.setVisibility(View.VISIBLE);
            holder.arrowView.setRotation(180);
            int location[] = new int[2];
            v.getLocationOnScreen(location);
            XLLog.log(DeviceManagerActivityNew.TAG, "location[0]=" + location[0] + " location[1]=" + location[1]);
            // 展开后的详情超出屏幕底部时，向上滚动列表
            int greatestY = location[1] + v.getHeight() + DimenUtil.dpToPx(adapter.activity, 70);
            // Example: with a row top of 1700, a height of 150 and 70dp as 210px, the sum is 2060.
            // On a 1920px screen, with 92dp as 276px, this scrolls by 1700+150+276-1920 = 206.
            if (greatestY > DimenUtil.getScreenHeight(adapter.activity)) {
                int scrollDis = (location[1] + v.getHeight() + DimenUtil.dpToPx(adapter.activity, 92) - DimenUtil.getScreenHeight(adapter.activity));
                adapter.activity.listView.setSelectionFromTop(adapter.activity.listView.getFirstVisiblePosition(),
                        adapter.activity.listView.getChildAt(0).getTop() - scrollDis);
            }
        }
    }
}
