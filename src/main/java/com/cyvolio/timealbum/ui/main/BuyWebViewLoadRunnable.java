package com.cyvolio.timealbum.ui.main;

/**
 * Shows the text passed at construction as a toast when run, through the bridge's activity.
 */
class BuyWebViewLoadRunnable implements Runnable {
    final BuyDeviceWebViewActivity.BuyDeviceJsBridge bridge;
    final String text;

    BuyWebViewLoadRunnable(BuyDeviceWebViewActivity.BuyDeviceJsBridge bridge, String text) {
        this.bridge = bridge;
        this.text = text;
    }

    @Override
    public void run() {
        bridge.activity.showToast(text);
    }
}
