/*
 * Gives the purchase web view back-button behaviour: run() steps back through the page history
 * while there is one, and closes the activity once no earlier page is left.
 */
package com.cyvolio.timealbum.ui.main;

class BuyWebViewBackRunnable implements Runnable {
    final BuyDeviceWebViewActivity.BuyDeviceJsBridge bridge;

    BuyWebViewBackRunnable(BuyDeviceWebViewActivity.BuyDeviceJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        if (bridge.activity.webView.canGoBack()) {
            bridge.activity.webView.goBack();

        } else {
            bridge.activity.finish();
        }
    }
}
