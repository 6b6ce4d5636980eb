package com.cyvolio.timealbum.cloud.disk;

/**
 * The title bar of the cloud tab, as its pages drive it. setBottomMode takes MODE_FIRST (the tab
 * strip), MODE_SECOND (a title with a back button) or MODE_THIRD (a title with cancel, while
 * selecting) as its type.
 */
public interface DiskPageCallback {

    public static final int MODE_FIRST = 0;

    public static final int MODE_SECOND = 1;

    public static final int MODE_THIRD = 2;

    public String getTitle();

    public void setTitle(String title);

    public void setBottomMode(int type, boolean rightIsEdit);

    public void setBackVisible(boolean visible);

    public void setSelectLabel(String label);
}
