/*
 * Runs on the main thread after the page calls goBack: moves the WebView back one page, or
 * finishes the activity when there is no history.
 */
package com.cyvolio.timealbum.ui.xzbmain.banner;

class GoBackRunnable implements Runnable {
    final BannerAdWebViewActivity.AdWebJsInterface jsInterface;

    GoBackRunnable(BannerAdWebViewActivity.AdWebJsInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void run() {
        if (jsInterface.activity.webView.canGoBack()) {
            jsInterface.activity.webView.goBack();
        } else {
            jsInterface.activity.finish();
        }
    }
}
