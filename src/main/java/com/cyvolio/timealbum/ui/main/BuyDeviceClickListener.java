/*
 * Handles a tap on the buy-device entry by opening the purchase web view from the menu fragment's
 * activity and then recording a click statistic, both tagged with the same source string.
 */
package com.cyvolio.timealbum.ui.main;

import android.view.View;

import com.cyvolio.timealbum.tools.stat_helper.StatEvents;

class BuyDeviceClickListener implements View.OnClickListener {

    final MenuFragment menuFragment;

    BuyDeviceClickListener(MenuFragment menuFragment) {
        this.menuFragment = menuFragment;
    }

    @Override
    public void onClick(View v) {
        BuyDeviceWebViewActivity.start(menuFragment.getActivity(), "v_an_xzb_more");
        StatEvents.xzbappAndroidClickEvent("goto_buy_web", "v_an_xzb_more").onEvent();
    }
}
