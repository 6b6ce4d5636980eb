/*
 * Reports the device-list statistics event ending in 1 each time the sliding menu finishes
 * opening; MenuClosedStatListener sends the matching closed event.
 */
package com.cyvolio.timealbum.ui.xzbmain;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

class MenuOpenedStatListener implements SlidingMenu.OnOpenedListener {
    final XZBMainActivity activity;

    MenuOpenedStatListener(XZBMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpened() {
        StatHelperConst.device_list_view_1.onEvent();
    }
}
