/*
 * Reports the device-list statistics event ending in 0 each time the sliding menu finishes
 * closing; MenuOpenedStatListener sends the matching opened event.
 */
package com.cyvolio.timealbum.ui.xzbmain;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

class MenuClosedStatListener implements SlidingMenu.OnClosedListener {
    final XZBMainActivity activity;

    MenuClosedStatListener(XZBMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClosed() {
        StatHelperConst.device_list_view_0.onEvent();
    }
}
