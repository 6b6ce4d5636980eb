/*
 * Contract for a screen with a bottom tab bar: show or hide the bar, and report the current tab.
 */
package com.cyvolio.timealbum.ui.xzbmain;

public interface BottomBarHost {

    /**
     * 设置底部tab可见性
     */
    void setBottomBarVisible(boolean visible);

    /**
     * 获取当前tab名称
     */
    String getCurrentTab();

}
