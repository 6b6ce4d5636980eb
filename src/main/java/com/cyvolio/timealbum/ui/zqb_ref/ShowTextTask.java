package com.cyvolio.timealbum.ui.zqb_ref;

class ShowTextTask implements Runnable {

    final LimitVisitGuideWebActivity.JsBridge bridge;
    final String text;

    ShowTextTask(LimitVisitGuideWebActivity.JsBridge bridge, String text) {
        this.bridge = bridge;
        this.text = text;
    }

    @Override
    public void run() {
        // Opens the address the page posted in this screen's web view.
        bridge.activity.webView.loadUrl(text);
    }
}
