package com.cyvolio.timealbum.cloud.disk;

/**
 * setBottomMode takes MODE_FIRST, MODE_SECOND or MODE_THIRD as its type.
 */
public interface DiskPageCallback {

    public static final int MODE_FIRST = 0;

    public static final int MODE_SECOND = 1;

    public static final int MODE_THIRD = 2;

    public String getTitle();

    public void setEditMode(boolean editable);

    public void updateState(boolean editable);

    public void setBottomMode(int type, boolean rightIsEdit);

    public void showToast2(String msg);

    public void loadData();

    public void onCountChanged(int type);

    public void setSelectLabel(String label);
}
