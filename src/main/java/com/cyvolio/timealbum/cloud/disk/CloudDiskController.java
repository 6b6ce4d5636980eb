/*
 * Contract for the host of the cloud disk screens: title bar mode, using the TYPE_ constants, plus
 * title text, buttons, pager scrolling and the search dialog.
 */
package com.cyvolio.timealbum.cloud.disk;

public interface CloudDiskController {
    public static final int TYPE_TAB = 0;
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_SELECT = 2;

    public void setTitleBarType(int type, boolean showBottom);
    public void setCheckBtnVisible(boolean visible);
    public void setTitleBarRightBtnBg(int resid);
    public void setTitle(String title);
    public String getTitle();
    public void setRightTitle(String title);
    public void setPagerCanScroll(boolean aCanScroll);
    public void openSearchDialog();
}
