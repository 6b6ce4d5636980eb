/*
 * Contract for the main screen's bottom tab bar: report the current tab and show or hide the bar.
 */
package com.cyvolio.timealbum.ui.xzbmain;

/**
 *  主页的底部按钮事件处理
 */
public interface MainActivityController {
    String getCurrentTab();
    void setBottomBarVisible(boolean visible);
}
